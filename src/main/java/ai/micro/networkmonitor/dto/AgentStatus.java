/*
 * Fixed set of four agent status values; ordinals follow declaration order.
 */
package ai.micro.networkmonitor.dto;

public enum AgentStatus {
  STOPPED,
  PAUSED,
  RUNNING,
  WAITING,

}
