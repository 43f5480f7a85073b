/*
 * Holds the single paging setting bound from app.paging.default-limit, as an injectable bean.
 * Spring creates it with the no-argument constructor and sets the Integer through its setter, so
 * the value is null when the key is absent. The equals, hashCode and toString methods all depend
 * on that one field.
 */
package ai.micro.networkmonitor.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "app.paging")
public class PagingConfig {

    /**
     * An Integer, so readers must handle null before using it as a count; nothing here rejects
     * zero or negative values.
     */
    private Integer defaultLimit;

    public Integer getDefaultLimit() {
        return this.defaultLimit;
    }

    public void setDefaultLimit(final Integer defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PagingConfig)) return false;
        final PagingConfig other = (PagingConfig) o;
        // Lets a subclass that narrows canEqual refuse equality in both directions, so a.equals(b)
        // and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        final Object this$defaultLimit = this.getDefaultLimit();
        final Object other$defaultLimit = other.getDefaultLimit();
        if (this$defaultLimit == null ? other$defaultLimit != null : !this$defaultLimit.equals(other$defaultLimit))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PagingConfig;
    }

    /**
     * Starts at 1, multiplies by 59 and adds the field's hash, or 43 for null. A limit of 20 gives
     * 1 * 59 + 20 = 79, and an unset limit gives 59 + 43 = 102.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $defaultLimit = this.getDefaultLimit();
        result = result * PRIME + ($defaultLimit == null ? 43 : $defaultLimit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PagingConfig(defaultLimit=" + this.getDefaultLimit() + ")";
    }

    public PagingConfig(final Integer defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    public PagingConfig() {
    }
}
