-- Seed for the stand-in of the repository server API (not the real library): the schema, then
-- user scott/tiger, workarea SCOTT_WA with branch MAIN, and a checked-in root folder PROJECTS.
-- From the project root, into a new database (connect string /tmp/repo/db):
--   java -cp ~/.m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar org.h2.tools.RunScript \
--        -url jdbc:h2:/tmp/repo/db -script stubs/repos/seed.sql
RUNSCRIPT FROM 'stubs/src/main/resources/oracle/repos/schema.sql';
SET NON_KEYWORDS VALUE;

INSERT INTO rm$repositories(repository_version, repository_uuid, versioning)
  VALUES ('Repository Release 6.5.52.1.0 - Production', RANDOM_UUID(), 'Y');
INSERT INTO i$sdd_repos_policies(name, value) VALUES ('automatic_vlabel', 'TRUE'), ('strict_lock', 'FALSE');

INSERT INTO rsc_users(name, password) VALUES ('SCOTT', 'tiger');
INSERT INTO sdd_branches(branch_id, name) VALUES (1, 'MAIN');
INSERT INTO sdd_workareas(irid, name, owner, kind, default_checkin_branch) VALUES (2, 'SCOTT_WA', 'SCOTT', 'VERSIONED', 1);
INSERT INTO rsc_workarea_rights(workarea_irid, user_name, privileges) VALUES (2, 'SCOTT', 'SCDIUV');

INSERT INTO rsc_objects(irid, kind, name, root_flag) VALUES (10, 'D', 'PROJECTS', 'Y');
INSERT INTO rsc_versions(ivid, irid, branch_id, state, label) VALUES (11, 10, 1, 'I', '1.0');
INSERT INTO rsc_workarea_versions(workarea_irid, irid, ivid) VALUES (2, 10, 11);
