-- Schema of the web UI's database (H2). Seed rows: the hosting company "trigo" and its user
-- Admin (password "admin") with the role Administrator; DBContext grants that role every object action.

CREATE TABLE tsec_cmp_company (
    cmp_company_id INT PRIMARY KEY,
    cmp_company_code VARCHAR(64) NOT NULL UNIQUE,
    cmp_company_name VARCHAR(255)
);

CREATE TABLE tsec_scu_user (
    scu_user_id INT PRIMARY KEY,
    scu_company_id INT NOT NULL REFERENCES tsec_cmp_company (cmp_company_id),
    scu_user_name VARCHAR(64) NOT NULL,
    scu_password VARCHAR(255) NOT NULL,
    scu_first_name VARCHAR(255),
    scu_last_name VARCHAR(255),
    scu_log_flag INT DEFAULT 0 NOT NULL,
    UNIQUE (scu_company_id, scu_user_name)
);

CREATE TABLE tsec_rol_role (
    rol_role_id INT PRIMARY KEY,
    rol_company_id INT NOT NULL REFERENCES tsec_cmp_company (cmp_company_id),
    rol_role_name VARCHAR(255) NOT NULL,
    rol_role_desc VARCHAR(1024)
);

-- the roles of each user
CREATE TABLE tsec_urm_user_role_map (
    urm_user_id INT NOT NULL REFERENCES tsec_scu_user (scu_user_id),
    urm_role_id INT NOT NULL REFERENCES tsec_rol_role (rol_role_id),
    PRIMARY KEY (urm_user_id, urm_role_id)
);

-- the object actions (e.g. PAGE_OBJ_SITE_MAP__view) granted to each role
CREATE TABLE tsec_orm_object_role_map (
    orm_role_id INT NOT NULL REFERENCES tsec_rol_role (rol_role_id),
    orm_action_name VARCHAR(255) NOT NULL,
    PRIMARY KEY (orm_role_id, orm_action_name)
);

-- user preferences (UserSettingEnum names, e.g. LOCALE)
CREATE TABLE tsec_ust_user_setting (
    ust_user_id INT NOT NULL REFERENCES tsec_scu_user (scu_user_id),
    ust_name VARCHAR(255) NOT NULL,
    ust_instance VARCHAR(255) NOT NULL,
    ust_value VARCHAR(4000),
    PRIMARY KEY (ust_user_id, ust_name, ust_instance)
);

-- page views of users whose log flag is set
CREATE TABLE tsec_log_useractivity (
    log_user_id INT NOT NULL,
    log_company_id INT NOT NULL,
    log_page_id INT NOT NULL,
    log_date TIMESTAMP NOT NULL
);

INSERT INTO tsec_cmp_company VALUES (1, 'trigo', 'Trigo');
INSERT INTO tsec_scu_user VALUES (1, 1, 'Admin', 'admin', 'System', 'Administrator', 0);
INSERT INTO tsec_rol_role VALUES (1, 1, 'Administrator', 'Granted every object action');
INSERT INTO tsec_urm_user_role_map VALUES (1, 1);
