/*
 * JPA entity for a user profile with a generated user_id key and a required username that must be
 * unique in the table.
 */
package ai.micro.networkmonitor.entity;

import ai.micro.networkmonitor.dto.request.user.UpdateUserDataRequest;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user's data, one row per username.
 */
@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserProfile {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "user_id")
    private Long id;
    @Column(unique = true, nullable = false)
    private String username;
    private String firstName;
    private String lastName;
    private String email;

    /**
     * Overwrites all four fields from the request, nulls included, and returns this same instance.
     * Saving it afterwards therefore updates the existing row when id is set. The new username
     * must not clash with another row.
     */
    public UserProfile build(UpdateUserDataRequest request) {
        this.username = request.getUsername();
        this.firstName = request.getFirstName();
        this.lastName = request.getLastName();
        this.email = request.getEmail();
        return this;
    }
}
