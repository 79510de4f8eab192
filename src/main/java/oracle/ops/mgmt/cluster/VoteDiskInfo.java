/*
 * Holds one voting disk's number, size, status code, VDIN, path and group, and derives the
 * isASMPath flag from the group text. A static table maps status names to the integer codes kept
 * in the status field.
 */
package oracle.ops.mgmt.cluster;

import java.util.HashMap;

import oracle.ops.mgmt.trace.Trace;

public class VoteDiskInfo {
	private int m_number = 0;
	private long m_size = 0; // Size of disk
	private int m_status = 0; // Status of VDisk. Mapping to string with statusMap
	private String m_VDIN = null;
	private String m_path = null;
	private String m_group = null;

	// Stays -1 unless a group is given below
	private int m_isASMPath = -1;

	/**
	 * Maps exact, case-sensitive names to codes 0 to 3. It is filled once in the static block and
	 * never changed afterwards.
	 */
	private static HashMap<String, Integer> statusMap = new HashMap(4); // Stores status mapping

	static {
		statusMap.put("UNKNOWN", new Integer(0));
		statusMap.put("PENDOFFL", new Integer(1));
		statusMap.put("ONLINE", new Integer(2));
		statusMap.put("OFFLINE", new Integer(3));
	}

	/**
	 * Leaves the status at 0 and the VDIN and group null, so isASMPath reports -1.
	 */
	VoteDiskInfo(String path, long size, int number) {
		this(number, size, 0, null, path, null);
	}

	public VoteDiskInfo(int number, long size, int status, String vdin, String path, String group) {
		m_number = number;
		m_size = size;
		m_status = status;
		m_VDIN = vdin;
		m_path = path;
		m_group = group;

		if (group != null) {
			// The literal "[]" gives 0, and any other non-null group gives 1.
			if (group.contentEquals("[]")) {
				m_isASMPath = 0;
			} else {
				m_isASMPath = 1;
			}
		}

	}

	public String getPath() {
		return m_path;
	}

	public long getSize() {
		return m_size;
	}

	public int getNumber() {
		return m_number;
	}

	public int getStatus() {
		return m_status;
	}

	public String getVDIN() {
		return m_VDIN;
	}

	public String getGroup() {
		return m_group;
	}

	public int isASMPath() {
		return m_isASMPath;
	}

	public static int mapStatusToInt(String status) {
		// Unknown names, including null and other letter cases such as "online", log a trace line
		// and return -1.
		if (statusMap.containsKey(status)) {
			return statusMap.get(status).intValue();
		} else {
			Trace.out("Invalid VDisk status string " + status);
			return -1;
		}
		
	}

	/**
	 * Returns a header line and a value line, both pipe-delimited. Null fields print as "null".
	 */
	public String toString() {
		return "|Number|Size|Status|VDIN|Path|Group|isASMPath|\n|" + Integer.toString(m_number) + "|" + Long.toString(m_size) + "|"
				+ Integer.toString(m_status) + "|" + m_VDIN + "|" + m_path + "|" + m_group + "|" + Integer.toString(m_isASMPath) + "|";
	}
}
