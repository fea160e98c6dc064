/*
 * Plain holder with a getter and setter for each of seven string fields, doing no validation or
 * conversion. Every value, coordinates and colour included, is kept as the text it was set with,
 * and each starts out null.
 */
package com.cytefen;

// Stores the part id, name, bounding coordinates and border colour of one body part in the body image.
public class ImageDetails {
/**
 * The fields are package-private, so other classes in com.cytefen can read or write them directly
 * without the accessors.
 */
String m_part_id,m_part_name,m_x1Component,m_x2Component,m_y1Component,m_y2Component,m_border_color_rgb;

public String getPart_Id() {
	return m_part_id;
}
public String getPart_Name() {
	return m_part_name;
}
public String getX1_Component() {
	return m_x1Component;
}
public String getY1_Component() {
	return m_y1Component;
}
public String getX2_Component() {
	return m_x2Component;
}
public String getY2_Component() {
	return m_y2Component;
}
public String getBorder_color_rgb() {
	return m_border_color_rgb;
}
public void setBorder_color_rgb(String m_border_color_rgb) {
	this.m_border_color_rgb = m_border_color_rgb;
}
public void setPart_Id(String part_id) {
	m_part_id = part_id;
}
public void setPart_Name(String part_name) {
	m_part_name = part_name;
}
public void setX1_Component(String x1_component) {
	m_x1Component = x1_component;
}
public void setY1_Component(String y1_component) {
	m_y1Component = y1_component;
}
public void setX2_Component(String x2_component) {
	m_x2Component = x2_component;
}
public void setY2_Component(String y2_component) {
	m_y2Component = y2_component;
}
}
