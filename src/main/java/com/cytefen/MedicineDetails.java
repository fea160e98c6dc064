/*
 * Mutable record of one medicine's text fields, filled through setters and read through matching
 * getters, with identity defined by the ID alone. Most setters prepend an empty string, so a null
 * argument is stored as the four-letter text null rather than as null. The ID and the specific
 * symptom name are stored exactly as given.
 */
package com.cytefen;

// Stores the details of one medicine.
public class MedicineDetails
{
	String m_strMedicine_ID;
	String m_strMedicine;
	String m_strBrand_medication, m_strGeneric_medication;
	String m_strImage_url, m_strMore_url, m_strClinical_pearl, m_strOtherUses;
	String m_strSpecific_symptom_id;
	String m_strSedation_state_id;
	String m_strSpecificSymptom_Name;
	public String getSpecificSymptom_Name() {
		return m_strSpecificSymptom_Name;
	}
	public void setSpecificSymptom_Name(String m_strSpecificSymptom_Name) {
		this.m_strSpecificSymptom_Name = m_strSpecificSymptom_Name;
	}
	public String getMedicine_ID() {
		return m_strMedicine_ID;
	}
	public String getSpecific_symptom_id() {
		return m_strSpecific_symptom_id;
	}
	public String getSedation_state_id() {
		return m_strSedation_state_id;
	}
	public String getBrand_medication() {
		return m_strBrand_medication;
	}
	public String getGeneric_medication() {
		return m_strGeneric_medication;
	}
	public String getMedicine() {
		return m_strMedicine;
	}
	public String getImageURL() {
		return m_strImage_url;
	}
	public String getMore_url() {
		return m_strMore_url;
	}
	public String getClinical_pearl() {
		return m_strClinical_pearl;
	}
	public String getOtherUses() {
		return this.m_strOtherUses;
	}
	public void setBrand_medication(String brand_medication) {
		// String concatenation turns any argument into text, so a null brand is later returned as
		// the string null and never as null itself.
		this.m_strBrand_medication = ""+brand_medication;
	}
	public void setGeneric_medication(String generic_medication) {
		this.m_strGeneric_medication = ""+generic_medication;
	}
	public void setMedicine(String medicine) {
		this.m_strMedicine = ""+medicine;
	}
	public void setImageURL(String image_url) {
		m_strImage_url = ""+image_url;
	}
	public void setMore_url(String more_url) {
		m_strMore_url = ""+more_url;
	}
	public void setClinical_pearl(String clinical_pearl) {
		this.m_strClinical_pearl = ""+clinical_pearl;
	}
	/**
	 * Unlike most setters, this one keeps a null ID as null, and equals and hashCode below depend
	 * on this value.
	 */
	public void setMedicine_ID(String medicine_ID) {
		m_strMedicine_ID = medicine_ID;
	}
	public void setSpecific_symptom_id(String specific_symptom_id) {
		m_strSpecific_symptom_id = ""+specific_symptom_id;
	}
	public void setSedation_state_id(String sedation_state_id)  {
		m_strSedation_state_id = ""+sedation_state_id;
	}
	public void setOtherUses(String otherUses) {
		this.m_strOtherUses = ""+otherUses;
	}
	/**
	 * Every field but the ID is ignored, so two entries with the same ID and different names count
	 * as one in a set. The ID must be set on this object before it is compared or hashed, because
	 * both methods call it directly.
	 */
	@Override
	public boolean equals(Object obj) {
		// Two entries are the same medicine when their IDs match, in step with hashCode.
		if (obj instanceof MedicineDetails)
   		 return m_strMedicine_ID.equals(((MedicineDetails) obj).m_strMedicine_ID);
		return false;
	}
	@Override
	public int hashCode() {
		return this.m_strMedicine_ID.hashCode();
	}
}
