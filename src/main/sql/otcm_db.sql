-- Sample data set of the bundled databases assets/otcm_db_<density>.sqlite.
-- make-databases.sh runs this script once per density, with a temporary table
-- density(name, scale) that scales the body-part regions (mdpi pixels here) and names the body picture.

CREATE TABLE tbl_settings (disclaimer_text TEXT, image_url TEXT);
CREATE TABLE tbl_body_parts (id INTEGER PRIMARY KEY, part_name TEXT, x1 INTEGER, y1 INTEGER, x2 INTEGER, y2 INTEGER, border_color_rgb TEXT);
CREATE TABLE tbl_major_symptoms (id INTEGER PRIMARY KEY, name TEXT, beginning_disclaimer_id TEXT);
CREATE TABLE tbl_bodypart_major_symptoms (body_part_id INTEGER, major_symtom_id INTEGER);
CREATE TABLE tbl_specific_symptoms (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE tbl_major_and_specific_symptoms (major_symptom_id INTEGER, specific_symptom_id INTEGER);
CREATE TABLE tbl_disclaimers (id INTEGER PRIMARY KEY, title TEXT, disclaimer_text TEXT);
CREATE TABLE tbl_ages (id INTEGER PRIMARY KEY, age_text TEXT);
CREATE TABLE tbl_sedations (id INTEGER PRIMARY KEY, sedation TEXT);
CREATE TABLE tbl_medicines (id INTEGER PRIMARY KEY, brand_medication TEXT, generic_medication TEXT, medicine TEXT, clinical_pearl TEXT, image_url TEXT, more_url TEXT);
CREATE TABLE tbl_medications (id INTEGER PRIMARY KEY, medicines_id INTEGER, specific_symptom_id INTEGER, age_id INTEGER, sedation_state_id INTEGER, disclaimer_ids TEXT);

INSERT INTO tbl_settings SELECT
  'SAMPLE DATA - for demonstration only.' || char(10) ||
  'Every symptom, medicine and disclaimer in this database is a made-up sample, not medical advice. Always read the label and ask a pharmacist or doctor.',
  'images/img_body_' || name || '.png' FROM density;

INSERT INTO tbl_body_parts SELECT id, part_name, CAST(x1 * scale AS INTEGER), CAST(y1 * scale AS INTEGER),
  CAST(x2 * scale AS INTEGER), CAST(y2 * scale AS INTEGER), border_color_rgb FROM density, (
  SELECT 1 AS id, 'Head' AS part_name, 70 AS x1, 10 AS y1, 130 AS x2, 80 AS y2, '255,0,0' AS border_color_rgb
  UNION ALL SELECT 2, 'Chest', 40, 90, 160, 170, '0,128,0'
  UNION ALL SELECT 3, 'Abdomen', 50, 180, 150, 260, '0,0,255'
  UNION ALL SELECT 4, 'Legs', 60, 270, 140, 390, '128,0,128');

INSERT INTO tbl_major_symptoms VALUES (1, 'Headache', '1');
INSERT INTO tbl_major_symptoms VALUES (2, 'Cold and flu', '');
INSERT INTO tbl_major_symptoms VALUES (3, 'Heartburn', '2,3');
INSERT INTO tbl_major_symptoms VALUES (4, 'Muscle ache', NULL);
INSERT INTO tbl_major_symptoms VALUES (5, 'Itching', '');

INSERT INTO tbl_bodypart_major_symptoms VALUES (1, 1);
INSERT INTO tbl_bodypart_major_symptoms VALUES (1, 2);
INSERT INTO tbl_bodypart_major_symptoms VALUES (2, 2);
INSERT INTO tbl_bodypart_major_symptoms VALUES (2, 3);
INSERT INTO tbl_bodypart_major_symptoms VALUES (3, 3);
INSERT INTO tbl_bodypart_major_symptoms VALUES (4, 4);
INSERT INTO tbl_bodypart_major_symptoms VALUES (4, 5);

INSERT INTO tbl_specific_symptoms VALUES (1, 'Tension headache');
INSERT INTO tbl_specific_symptoms VALUES (2, 'Runny nose');
INSERT INTO tbl_specific_symptoms VALUES (3, 'Sneezing');
INSERT INTO tbl_specific_symptoms VALUES (4, 'Fever');
INSERT INTO tbl_specific_symptoms VALUES (5, 'Acid reflux');
INSERT INTO tbl_specific_symptoms VALUES (6, 'Indigestion');
INSERT INTO tbl_specific_symptoms VALUES (7, 'Sore muscles');

INSERT INTO tbl_major_and_specific_symptoms VALUES (1, 1);
INSERT INTO tbl_major_and_specific_symptoms VALUES (2, 2);
INSERT INTO tbl_major_and_specific_symptoms VALUES (2, 3);
INSERT INTO tbl_major_and_specific_symptoms VALUES (2, 4);
INSERT INTO tbl_major_and_specific_symptoms VALUES (3, 5);
INSERT INTO tbl_major_and_specific_symptoms VALUES (3, 6);
INSERT INTO tbl_major_and_specific_symptoms VALUES (4, 7);

INSERT INTO tbl_disclaimers VALUES (1, 'Headache warning', 'Sample: see a doctor for a sudden, severe headache or one after a head injury.');
INSERT INTO tbl_disclaimers VALUES (2, 'When to see a doctor', 'Sample: chest pain with sweating or shortness of breath needs emergency care.');
INSERT INTO tbl_disclaimers VALUES (3, 'Pregnancy', 'Sample: ask a doctor before taking antacids while pregnant.');
INSERT INTO tbl_disclaimers VALUES (4, 'Fever reducer', 'Sample: do not take more than one product containing the same pain reliever.');
INSERT INTO tbl_disclaimers VALUES (5, 'Antihistamine', 'Sample: may cause drowsiness; do not drive until you know how it affects you.');

INSERT INTO tbl_ages VALUES (1, 'Under 2 years');
INSERT INTO tbl_ages VALUES (2, '2 to 11 years');
INSERT INTO tbl_ages VALUES (3, '12 years and over');

INSERT INTO tbl_sedations VALUES (1, 'Non-drowsy');
INSERT INTO tbl_sedations VALUES (2, 'May cause drowsiness');

INSERT INTO tbl_medicines VALUES (1, 'Sample Pain Relief', 'acetaminophen', 'Pain reliever (sample)',
  'Sample pearl: take with water; mind the daily limit.', 'images/medicines/pain_reliever.png', 'http://example.com/medicines/pain-reliever');
INSERT INTO tbl_medicines VALUES (2, 'Sample Allergy Relief', 'diphenhydramine', 'Allergy relief (sample)',
  'Sample pearl: best taken at bedtime.', 'images/medicines/allergy_relief.png', 'http://example.com/medicines/allergy-relief');
INSERT INTO tbl_medicines VALUES (3, 'Sample Antacid', 'calcium carbonate', 'Antacid (sample)',
  'Sample pearl: chew before swallowing.', 'images/medicines/antacid.png', 'http://example.com/medicines/antacid');
INSERT INTO tbl_medicines VALUES (4, 'Sample Decongestant', 'phenylephrine', 'Decongestant (sample)',
  'Sample pearl: not for more than 7 days.', '', 'http://example.com/medicines/decongestant');

-- medicine 1 also serves headache and sore muscles at 12 and over (other uses); medicine 2 matches
-- both runny nose and sneezing; no medication is listed for age 1.
INSERT INTO tbl_medications VALUES (1, 1, 1, 3, 1, '');
INSERT INTO tbl_medications VALUES (2, 1, 4, 3, 1, '4');
INSERT INTO tbl_medications VALUES (3, 1, 7, 3, 1, NULL);
INSERT INTO tbl_medications VALUES (4, 1, 4, 2, 1, '4');
INSERT INTO tbl_medications VALUES (5, 2, 2, 3, 2, '5');
INSERT INTO tbl_medications VALUES (6, 2, 3, 3, 2, '5');
INSERT INTO tbl_medications VALUES (7, 4, 2, 3, 1, '');
INSERT INTO tbl_medications VALUES (8, 3, 5, 3, 1, '');
INSERT INTO tbl_medications VALUES (9, 3, 6, 3, 1, '');
INSERT INTO tbl_medications VALUES (10, 3, 5, 2, 1, '');
