package com.dorrolin.uicomponents;

/**
 * One selectable row of a list: the id and caption of a specific symptom and whether it is
 * chosen.
 */
public class Item {
	String m_strId, m_strCaption;
	boolean m_bStatus;

	public Item(String id, String caption, boolean status) {
		m_strId = id;
		m_strCaption = caption;
		m_bStatus = status;
	}
	public String getId() {
		return m_strId;
	}
	public String getCaption() {
		return m_strCaption;
	}
	public boolean getStatus() {
		return m_bStatus;
	}
	public void setStatus(boolean status) {
		m_bStatus = status;
	}
}
