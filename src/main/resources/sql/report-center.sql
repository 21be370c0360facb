-- The host's report-center tables that dashboard printing reads.
-- A dashboard is a t_res row of res_type 10 whose res_path carries dbdid=<id>.
CREATE TABLE IF NOT EXISTS t_res (
	res_id VARCHAR(64) PRIMARY KEY,
	res_type INT,
	res_path VARCHAR(1024)
);
CREATE TABLE IF NOT EXISTS t_component (
	component_id INT PRIMARY KEY,
	title VARCHAR(256),
	report_file VARCHAR(1024)
);
CREATE TABLE IF NOT EXISTS rt_dbd_component (
	dbd_id VARCHAR(64),
	component_id INT,
	compx INT,
	compy INT,
	compw INT,
	comph INT
);
