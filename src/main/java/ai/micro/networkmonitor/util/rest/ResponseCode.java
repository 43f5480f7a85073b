/*
 * One response code entry, with its id, numeric code and message, plus Lombok accessors and both
 * constructors.
 */
package ai.micro.networkmonitor.util.rest;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ResponseCode {
    private String id;
    private Integer code;
    private String message;
}
