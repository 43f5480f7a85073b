/*
 * An empty class with no members; PMD warnings are suppressed on it.
 */
package ai.micro.networkmonitor.dto.request;

@SuppressWarnings("PMD")
public class AbstractSensor {

}
