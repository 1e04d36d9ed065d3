/*
 * A read-only node record with no setters or constructor, so the three strings are set only by
 * reflection, as Gson does, and stay null for any key the JSON lacks.
 */
package telderia.com.hzqx.bean;

/**
 * One node of a project schedule. Gson fills it from the nodeInfo array of a ScheduleList
 * entry; the field names are the JSON keys. It is never parcelled (ScheduleList leaves nodeInfo
 * out of its parcel).
 */
public class NodeList {

	private String nodeName;
	private String startTime;
	private String endTime;

	public String getNodeName() {
		return nodeName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
