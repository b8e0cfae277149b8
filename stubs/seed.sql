-- Seed rows for running the servers against the controller stand-ins (stubs/VdsControllerStub.java).
-- Load after 001_torvaren/src/main/resources/db/schema.sql:
--   psql -h 127.0.0.1 -U postgres -d vds -f stubs/seed.sql

INSERT INTO TB_UNIT_SYST (SYST_ID, SYST_TYPE, SYST_NM, SYST_IP_1, PRGM_PORT, DEL_YN)
VALUES ('VDS01', 'VDS', 'VDS 통신 서버', '127.0.0.1', 9901, 'N');

INSERT INTO TB_UNIT_SYST_STTS (SYST_ID, UPDT_DT, SYST_STTS_CD) VALUES ('VDS01', NULL, NULL);
INSERT INTO TB_UNIT_SYST_STTS (SYST_ID, UPDT_DT, SYST_STTS_CD) VALUES ('VDSSTAT', NULL, NULL);

-- two controllers, each served by a stand-in on its own loopback address
INSERT INTO TB_VDS_CTLR (VDS_CTLR_NMBR, VDS_CTLR_ID, VDS_NM, VDS_TYPE_CD, VDS_CTLR_IP, VDS_CTLR_PORT, GROUP_NO, VDS_CTLR_LOCAL_NO,
                         DETECT_LANES, TRAF_CLCT_CYCL, STTS_CLCT_CYCL, VALD_YN, DEL_YN)
VALUES ('1', 'VDS-0001', '1번 제어기', 'VDS', '127.0.0.2', 5000, 1, 1, 2, 30, 60, 'Y', 'N'),
       ('2', 'VDS-0002', '2번 제어기', 'VDS', '127.0.0.3', 5000, 1, 2, 2, 30, 60, 'Y', 'N');

INSERT INTO TB_VDS_DTCT (VDS_DTCT_NMBR, VDS_CTLR_NMBR, VDS_DTCT_ID, VDS_DTCT_NM, DETECT_LANE,
                         MAX_TFVL, MIN_TFVL, MAX_OCPY_RATE, MIN_OCPY_RATE, MAX_SPED, MIN_SPED)
VALUES ('101', '1', 'DTCT-0101', '1번 1차로', 1, 255, 0, 100, 0, 255, 0),
       ('102', '1', 'DTCT-0102', '1번 2차로', 2, 255, 0, 100, 0, 255, 0),
       ('201', '2', 'DTCT-0201', '2번 1차로', 1, 255, 0, 100, 0, 255, 0),
       ('202', '2', 'DTCT-0202', '2번 2차로', 2, 255, 0, 100, 0, 255, 0);
