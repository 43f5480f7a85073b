/*
 * Holds the application settings bound from properties under the app prefix, as one singleton bean
 * that other beans inject and read. Spring Boot builds it with the no-argument constructor and
 * fills each field through its setter. Any key missing from the configuration leaves that field
 * null, including the two Boolean flags and the Long threshold. The equals, hashCode and toString
 * methods all cover the full set of eighteen fields, so two instances are equal exactly when every
 * field matches, with null matching only null.
 */
package ai.micro.networkmonitor.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "app")
public class AppConfig {

    /**
     * Bound from app.redis-connect-disabled. RedisConfig skips creating a Redis client only when
     * this is non-null and true, so null behaves like false there.
     */
    private Boolean redisConnectDisabled;
    /**
     * Bound from app.configure-cors-enabled. It is a Boolean wrapper, so an unset key stays null
     * and a reader must check for null before unboxing it.
     */
    private Boolean configureCorsEnabled;

    /**
     * The three security strings bind from app.security-config-file-path,
     * app.security-package-file-name and app.security-package-url. Nothing in this class parses or
     * checks their form.
     */
    private String securityConfigFilePath;
    private String securityPackageFileName;
    private String securityPackageUrl;

    /**
     * Bound from app.agent-log-path and app.agent-log-url as plain strings, with no path or URL
     * validation here.
     */
    private String agentLogPath;
    private String agentLogUrl;

    /**
     * Bound from app.agent-launch-command and stored as one string; this class does no splitting
     * or escaping of it.
     */
    private String agentLaunchCommand;

    /**
     * Bound from app.tmp-dir-path and app.key-store-dir. No directory is created or checked when
     * these are set.
     */
    private String tmpDirPath;
    private String keyStoreDir;

    /**
     * Bound from app.agent-inactivity-time-threshold-ms into a Long, so a missing key gives null
     * rather than zero.
     */
    private Long agentInactivityTimeThresholdMs;
    /**
     * Bound from app.agent-status-url as a plain string.
     */
    private String agentStatusUrl;

    /**
     * These strings bind from app.kill-key, app.remove-agent-command, app.stop-agent-command,
     * app.restart-agent-command and app.salt-key, one field each.
     */
    private String killKey;
    private String removeAgentCommand;
    private String stopAgentCommand;
    private String restartAgentCommand;
    private String saltKey;

    /**
     * Bound from app.agent-version as a string; nothing here compares or parses versions.
     */
    private String agentVersion;

    /**
     * Every getter returns the field exactly as stored, with no default filled in, so each of them
     * can return null when its key was absent.
     */
    public Boolean getRedisConnectDisabled() {
        return redisConnectDisabled;
    }

    public Boolean getConfigureCorsEnabled() {
        return configureCorsEnabled;
    }

    public String getSecurityConfigFilePath() {
        return securityConfigFilePath;
    }

    public String getSecurityPackageFileName() {
        return securityPackageFileName;
    }

    public String getSecurityPackageUrl() {
        return securityPackageUrl;
    }

    public String getAgentLogPath() {
        return agentLogPath;
    }

    public String getAgentLogUrl() {
        return agentLogUrl;
    }

    public String getAgentLaunchCommand() {
        return agentLaunchCommand;
    }

    public String getTmpDirPath() {
        return tmpDirPath;
    }

    public String getKeyStoreDir() {
        return keyStoreDir;
    }

    /**
     * Returns null, not zero, when unset; unboxing the result straight into a long would then
     * throw NullPointerException.
     */
    public Long getAgentInactivityTimeThresholdMs() {
        return agentInactivityTimeThresholdMs;
    }

    public String getAgentStatusUrl() {
        return agentStatusUrl;
    }

    public String getKillKey() {
        return killKey;
    }

    public String getRemoveAgentCommand() {
        return removeAgentCommand;
    }

    public String getStopAgentCommand() {
        return stopAgentCommand;
    }

    public String getRestartAgentCommand() {
        return restartAgentCommand;
    }

    public String getSaltKey() {
        return saltKey;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    /**
     * The binder calls these setters during startup. Calling one later changes the single shared
     * bean that every injecting class reads, and it also changes this object's equals and hashCode
     * results.
     */
    public void setRedisConnectDisabled(final Boolean redisConnectDisabled) {
        this.redisConnectDisabled = redisConnectDisabled;
    }

    public void setConfigureCorsEnabled(final Boolean configureCorsEnabled) {
        this.configureCorsEnabled = configureCorsEnabled;
    }

    public void setSecurityConfigFilePath(final String securityConfigFilePath) {
        this.securityConfigFilePath = securityConfigFilePath;
    }

    public void setSecurityPackageFileName(final String securityPackageFileName) {
        this.securityPackageFileName = securityPackageFileName;
    }

    public void setSecurityPackageUrl(final String securityPackageUrl) {
        this.securityPackageUrl = securityPackageUrl;
    }

    public void setAgentLogPath(final String agentLogPath) {
        this.agentLogPath = agentLogPath;
    }

    public void setAgentLogUrl(final String agentLogUrl) {
        this.agentLogUrl = agentLogUrl;
    }

    public void setAgentLaunchCommand(final String agentLaunchCommand) {
        this.agentLaunchCommand = agentLaunchCommand;
    }

    public void setTmpDirPath(final String tmpDirPath) {
        this.tmpDirPath = tmpDirPath;
    }

    public void setKeyStoreDir(final String keyStoreDir) {
        this.keyStoreDir = keyStoreDir;
    }

    /**
     * Accepts null, which puts the threshold back to the unset state.
     */
    public void setAgentInactivityTimeThresholdMs(final Long agentInactivityTimeThresholdMs) {
        this.agentInactivityTimeThresholdMs = agentInactivityTimeThresholdMs;
    }

    public void setAgentStatusUrl(final String agentStatusUrl) {
        this.agentStatusUrl = agentStatusUrl;
    }

    public void setKillKey(final String killKey) {
        this.killKey = killKey;
    }

    public void setRemoveAgentCommand(final String removeAgentCommand) {
        this.removeAgentCommand = removeAgentCommand;
    }

    public void setStopAgentCommand(final String stopAgentCommand) {
        this.stopAgentCommand = stopAgentCommand;
    }

    public void setRestartAgentCommand(final String restartAgentCommand) {
        this.restartAgentCommand = restartAgentCommand;
    }

    public void setSaltKey(final String saltKey) {
        this.saltKey = saltKey;
    }

    public void setAgentVersion(final String agentVersion) {
        this.agentVersion = agentVersion;
    }

    /**
     * Compares all eighteen fields pairwise and returns false at the first mismatch. Two nulls
     * count as equal; a null against a value does not. The check order puts the two flags and the
     * Long first, then the strings, which differs from declaration order but does not change the
     * result.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is equal without reading any field.
        if (o == this) return true;
        // The instanceof test is false for null, so this line rejects both null and unrelated
        // types without a separate null check.
        if (!(o instanceof AppConfig)) return false;
        final AppConfig other = (AppConfig) o;
        // Asks the other object whether it accepts this one. A subclass that narrows canEqual
        // therefore keeps equality symmetric, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        final Object this$redisConnectDisabled = this.getRedisConnectDisabled();
        final Object other$redisConnectDisabled = other.getRedisConnectDisabled();
        // Null-safe comparison used for every field below: when this side is null the pair matches
        // only if the other side is null too, otherwise the value's own equals decides.
        if (this$redisConnectDisabled == null ? other$redisConnectDisabled != null : !this$redisConnectDisabled.equals(other$redisConnectDisabled))
            return false;
        final Object this$configureCorsEnabled = this.getConfigureCorsEnabled();
        final Object other$configureCorsEnabled = other.getConfigureCorsEnabled();
        if (this$configureCorsEnabled == null ? other$configureCorsEnabled != null : !this$configureCorsEnabled.equals(other$configureCorsEnabled))
            return false;
        final Object this$agentInactivityTimeThresholdMs = this.getAgentInactivityTimeThresholdMs();
        final Object other$agentInactivityTimeThresholdMs = other.getAgentInactivityTimeThresholdMs();
        // Long.equals compares values, so two separately boxed thresholds of 5000 count as equal
        // even when they are different objects.
        if (this$agentInactivityTimeThresholdMs == null ? other$agentInactivityTimeThresholdMs != null : !this$agentInactivityTimeThresholdMs.equals(other$agentInactivityTimeThresholdMs))
            return false;
        final Object this$securityConfigFilePath = this.getSecurityConfigFilePath();
        final Object other$securityConfigFilePath = other.getSecurityConfigFilePath();
        if (this$securityConfigFilePath == null ? other$securityConfigFilePath != null : !this$securityConfigFilePath.equals(other$securityConfigFilePath))
            return false;
        final Object this$securityPackageFileName = this.getSecurityPackageFileName();
        final Object other$securityPackageFileName = other.getSecurityPackageFileName();
        if (this$securityPackageFileName == null ? other$securityPackageFileName != null : !this$securityPackageFileName.equals(other$securityPackageFileName))
            return false;
        final Object this$securityPackageUrl = this.getSecurityPackageUrl();
        final Object other$securityPackageUrl = other.getSecurityPackageUrl();
        if (this$securityPackageUrl == null ? other$securityPackageUrl != null : !this$securityPackageUrl.equals(other$securityPackageUrl))
            return false;
        final Object this$agentLogPath = this.getAgentLogPath();
        final Object other$agentLogPath = other.getAgentLogPath();
        if (this$agentLogPath == null ? other$agentLogPath != null : !this$agentLogPath.equals(other$agentLogPath))
            return false;
        final Object this$agentLogUrl = this.getAgentLogUrl();
        final Object other$agentLogUrl = other.getAgentLogUrl();
        if (this$agentLogUrl == null ? other$agentLogUrl != null : !this$agentLogUrl.equals(other$agentLogUrl))
            return false;
        final Object this$agentLaunchCommand = this.getAgentLaunchCommand();
        final Object other$agentLaunchCommand = other.getAgentLaunchCommand();
        if (this$agentLaunchCommand == null ? other$agentLaunchCommand != null : !this$agentLaunchCommand.equals(other$agentLaunchCommand))
            return false;
        final Object this$tmpDirPath = this.getTmpDirPath();
        final Object other$tmpDirPath = other.getTmpDirPath();
        if (this$tmpDirPath == null ? other$tmpDirPath != null : !this$tmpDirPath.equals(other$tmpDirPath))
            return false;
        final Object this$keyStoreDir = this.getKeyStoreDir();
        final Object other$keyStoreDir = other.getKeyStoreDir();
        if (this$keyStoreDir == null ? other$keyStoreDir != null : !this$keyStoreDir.equals(other$keyStoreDir))
            return false;
        final Object this$agentStatusUrl = this.getAgentStatusUrl();
        final Object other$agentStatusUrl = other.getAgentStatusUrl();
        if (this$agentStatusUrl == null ? other$agentStatusUrl != null : !this$agentStatusUrl.equals(other$agentStatusUrl))
            return false;
        final Object this$killKey = this.getKillKey();
        final Object other$killKey = other.getKillKey();
        if (this$killKey == null ? other$killKey != null : !this$killKey.equals(other$killKey))
            return false;
        final Object this$removeAgentCommand = this.getRemoveAgentCommand();
        final Object other$removeAgentCommand = other.getRemoveAgentCommand();
        if (this$removeAgentCommand == null ? other$removeAgentCommand != null : !this$removeAgentCommand.equals(other$removeAgentCommand))
            return false;
        final Object this$stopAgentCommand = this.getStopAgentCommand();
        final Object other$stopAgentCommand = other.getStopAgentCommand();
        if (this$stopAgentCommand == null ? other$stopAgentCommand != null : !this$stopAgentCommand.equals(other$stopAgentCommand))
            return false;
        final Object this$restartAgentCommand = this.getRestartAgentCommand();
        final Object other$restartAgentCommand = other.getRestartAgentCommand();
        if (this$restartAgentCommand == null ? other$restartAgentCommand != null : !this$restartAgentCommand.equals(other$restartAgentCommand))
            return false;
        final Object this$saltKey = this.getSaltKey();
        final Object other$saltKey = other.getSaltKey();
        if (this$saltKey == null ? other$saltKey != null : !this$saltKey.equals(other$saltKey))
            return false;
        final Object this$agentVersion = this.getAgentVersion();
        final Object other$agentVersion = other.getAgentVersion();
        if (this$agentVersion == null ? other$agentVersion != null : !this$agentVersion.equals(other$agentVersion))
            return false;
        // Reached only after every one of the eighteen fields matched.
        return true;
    }

    /**
     * equals calls this on the other object. It accepts any AppConfig or subclass instance, and a
     * subclass can override it to refuse plain AppConfig instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AppConfig;
    }

    /**
     * Folds the same eighteen fields as equals, in the same order, so equal objects always hash
     * alike. The result starts at 1; for each field it is multiplied by 59 and the field's hash is
     * added, or 43 when the field is null. Example: redisConnectDisabled true gives 1 * 59 + 1231
     * = 1290, then a null configureCorsEnabled gives 1290 * 59 + 43 = 76153. The int arithmetic
     * wraps on overflow, which keeps the result deterministic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $redisConnectDisabled = this.getRedisConnectDisabled();
        result = result * PRIME + ($redisConnectDisabled == null ? 43 : $redisConnectDisabled.hashCode());
        final Object $configureCorsEnabled = this.getConfigureCorsEnabled();
        result = result * PRIME + ($configureCorsEnabled == null ? 43 : $configureCorsEnabled.hashCode());
        final Object $agentInactivityTimeThresholdMs = this.getAgentInactivityTimeThresholdMs();
        result = result * PRIME + ($agentInactivityTimeThresholdMs == null ? 43 : $agentInactivityTimeThresholdMs.hashCode());
        final Object $securityConfigFilePath = this.getSecurityConfigFilePath();
        result = result * PRIME + ($securityConfigFilePath == null ? 43 : $securityConfigFilePath.hashCode());
        final Object $securityPackageFileName = this.getSecurityPackageFileName();
        result = result * PRIME + ($securityPackageFileName == null ? 43 : $securityPackageFileName.hashCode());
        final Object $securityPackageUrl = this.getSecurityPackageUrl();
        result = result * PRIME + ($securityPackageUrl == null ? 43 : $securityPackageUrl.hashCode());
        final Object $agentLogPath = this.getAgentLogPath();
        result = result * PRIME + ($agentLogPath == null ? 43 : $agentLogPath.hashCode());
        final Object $agentLogUrl = this.getAgentLogUrl();
        result = result * PRIME + ($agentLogUrl == null ? 43 : $agentLogUrl.hashCode());
        final Object $agentLaunchCommand = this.getAgentLaunchCommand();
        result = result * PRIME + ($agentLaunchCommand == null ? 43 : $agentLaunchCommand.hashCode());
        final Object $tmpDirPath = this.getTmpDirPath();
        result = result * PRIME + ($tmpDirPath == null ? 43 : $tmpDirPath.hashCode());
        final Object $keyStoreDir = this.getKeyStoreDir();
        result = result * PRIME + ($keyStoreDir == null ? 43 : $keyStoreDir.hashCode());
        final Object $agentStatusUrl = this.getAgentStatusUrl();
        result = result * PRIME + ($agentStatusUrl == null ? 43 : $agentStatusUrl.hashCode());
        final Object $killKey = this.getKillKey();
        result = result * PRIME + ($killKey == null ? 43 : $killKey.hashCode());
        final Object $removeAgentCommand = this.getRemoveAgentCommand();
        result = result * PRIME + ($removeAgentCommand == null ? 43 : $removeAgentCommand.hashCode());
        final Object $stopAgentCommand = this.getStopAgentCommand();
        result = result * PRIME + ($stopAgentCommand == null ? 43 : $stopAgentCommand.hashCode());
        final Object $restartAgentCommand = this.getRestartAgentCommand();
        result = result * PRIME + ($restartAgentCommand == null ? 43 : $restartAgentCommand.hashCode());
        final Object $saltKey = this.getSaltKey();
        result = result * PRIME + ($saltKey == null ? 43 : $saltKey.hashCode());
        final Object $agentVersion = this.getAgentVersion();
        result = result * PRIME + ($agentVersion == null ? 43 : $agentVersion.hashCode());
        // Because the hash reads mutable fields, changing a setting after storing this object in a
        // hash-based collection changes its hash and can make it unfindable there.
        return result;
    }

    /**
     * Builds one line listing all eighteen fields in declaration order, printing null for unset
     * ones. It reads through the getters, so a subclass that overrides a getter changes the
     * output.
     */
    @Override
    public String toString() {
        return "AppConfig(redisConnectDisabled=" + this.getRedisConnectDisabled() + ", configureCorsEnabled=" + this.getConfigureCorsEnabled() + ", securityConfigFilePath=" + this.getSecurityConfigFilePath() + ", securityPackageFileName=" + this.getSecurityPackageFileName() + ", securityPackageUrl=" + this.getSecurityPackageUrl() + ", agentLogPath=" + this.getAgentLogPath() + ", agentLogUrl=" + this.getAgentLogUrl() + ", agentLaunchCommand=" + this.getAgentLaunchCommand() + ", tmpDirPath=" + this.getTmpDirPath() + ", keyStoreDir=" + this.getKeyStoreDir() + ", agentInactivityTimeThresholdMs=" + this.getAgentInactivityTimeThresholdMs() + ", agentStatusUrl=" + this.getAgentStatusUrl() + ", killKey=" + this.getKillKey() + ", removeAgentCommand=" + this.getRemoveAgentCommand() + ", stopAgentCommand=" + this.getStopAgentCommand() + ", restartAgentCommand=" + this.getRestartAgentCommand() + ", saltKey=" + this.getSaltKey() + ", agentVersion=" + this.getAgentVersion() + ")";
    }

    /**
     * Assigns all eighteen fields from parameters given in declaration order. No null checks or
     * defaults apply, so passing null leaves a field unset, just as a missing property would.
     */
    public AppConfig(final Boolean redisConnectDisabled, final Boolean configureCorsEnabled, final String securityConfigFilePath, final String securityPackageFileName, final String securityPackageUrl, final String agentLogPath, final String agentLogUrl, final String agentLaunchCommand, final String tmpDirPath, final String keyStoreDir, final Long agentInactivityTimeThresholdMs, final String agentStatusUrl, final String killKey, final String removeAgentCommand, final String stopAgentCommand, final String restartAgentCommand, final String saltKey, final String agentVersion) {
        this.redisConnectDisabled = redisConnectDisabled;
        this.configureCorsEnabled = configureCorsEnabled;
        this.securityConfigFilePath = securityConfigFilePath;
        this.securityPackageFileName = securityPackageFileName;
        this.securityPackageUrl = securityPackageUrl;
        this.agentLogPath = agentLogPath;
        this.agentLogUrl = agentLogUrl;
        this.agentLaunchCommand = agentLaunchCommand;
        this.tmpDirPath = tmpDirPath;
        this.keyStoreDir = keyStoreDir;
        this.agentInactivityTimeThresholdMs = agentInactivityTimeThresholdMs;
        this.agentStatusUrl = agentStatusUrl;
        this.killKey = killKey;
        this.removeAgentCommand = removeAgentCommand;
        this.stopAgentCommand = stopAgentCommand;
        this.restartAgentCommand = restartAgentCommand;
        this.saltKey = saltKey;
        this.agentVersion = agentVersion;
    }

    /**
     * Used by the Spring binder, which then fills the fields through the setters; until then every
     * field is null.
     */
    public AppConfig() {
    }
}
