-- Schema of the stand-in for the repository server API (written from the add-in's callers), not
-- the real library. Run once per database, by stubs/repos/seed.sql.
-- Ids (IRID, IVID, branch, workarea) come from one sequence. The ci_* views show the versions of
-- the session's active workarea, which RepositoryConnection.setActiveWorkArea puts in @workarea.
SET NON_KEYWORDS VALUE;

CREATE SEQUENCE rsc_ids START WITH 1000;

CREATE TABLE rm$repositories (
  repository_version VARCHAR(200) NOT NULL,
  repository_uuid    VARCHAR(64)  NOT NULL,
  versioning         CHAR(1) DEFAULT 'Y' NOT NULL);

-- automatic_vlabel: TRUE = labels are generated; strict_lock: TRUE = every check-out locks.
CREATE TABLE i$sdd_repos_policies (
  name  VARCHAR(64) PRIMARY KEY,
  value VARCHAR(64) NOT NULL);

CREATE TABLE rsc_users (
  name     VARCHAR(64) PRIMARY KEY,
  password VARCHAR(64) NOT NULL);

CREATE TABLE sdd_branches (
  branch_id BIGINT PRIMARY KEY,
  name      VARCHAR(128) NOT NULL UNIQUE);

CREATE TABLE sdd_workareas (
  irid  BIGINT PRIMARY KEY,
  name  VARCHAR(128) NOT NULL UNIQUE,
  owner VARCHAR(64) NOT NULL REFERENCES rsc_users(name),
  kind  VARCHAR(32) DEFAULT 'VERSIONED' NOT NULL,
  default_checkin_branch BIGINT REFERENCES sdd_branches(branch_id));

-- privileges: letters S C D I U V (select, compile, delete, insert, update, version). Without a
-- row the owner has all of them and anyone else none.
CREATE TABLE rsc_workarea_rights (
  workarea_irid BIGINT REFERENCES sdd_workareas(irid),
  user_name     VARCHAR(64) REFERENCES rsc_users(name),
  privileges    VARCHAR(6) NOT NULL,
  PRIMARY KEY (workarea_irid, user_name));

-- kind D = folder, F = file. A root folder's name is its whole name, others the last path segment.
CREATE TABLE rsc_objects (
  irid      BIGINT PRIMARY KEY,
  kind      CHAR(1) NOT NULL CHECK (kind IN ('D', 'F')),
  name      VARCHAR(255) NOT NULL,
  root_flag CHAR(1) DEFAULT 'N' NOT NULL);

-- state N = never checked in, O = checked out, I = checked in.
CREATE TABLE rsc_versions (
  ivid      BIGINT PRIMARY KEY,
  irid      BIGINT NOT NULL REFERENCES rsc_objects(irid),
  pred_ivid BIGINT,
  branch_id BIGINT REFERENCES sdd_branches(branch_id),
  state     CHAR(1) NOT NULL CHECK (state IN ('N', 'O', 'I')),
  locked    BOOLEAN DEFAULT FALSE NOT NULL,
  label     VARCHAR(128),
  notes     VARCHAR(4000),
  content   BLOB,
  crc       BIGINT);

-- The version of each object a workarea holds.
CREATE TABLE rsc_workarea_versions (
  workarea_irid BIGINT REFERENCES sdd_workareas(irid),
  irid          BIGINT REFERENCES rsc_objects(irid),
  ivid          BIGINT NOT NULL REFERENCES rsc_versions(ivid),
  PRIMARY KEY (workarea_irid, irid));

CREATE TABLE ci_folder_members (
  folder_reference BIGINT NOT NULL REFERENCES rsc_objects(irid),
  member_object    BIGINT NOT NULL REFERENCES rsc_objects(irid),
  PRIMARY KEY (folder_reference, member_object));

-- edge_kind C = check-out edge, with the check-out notes.
CREATE TABLE sdd_version_associations (
  irid      BIGINT NOT NULL,
  from_ivid BIGINT,
  to_ivid   BIGINT NOT NULL,
  edge_kind CHAR(1) NOT NULL,
  notes     VARCHAR(4000));

CREATE TABLE rsc_folder_mappings (
  workarea_irid BIGINT REFERENCES sdd_workareas(irid),
  folder_irid   BIGINT REFERENCES rsc_objects(irid),
  os_dir        VARCHAR(1024) NOT NULL,
  folder_name   VARCHAR(255) NOT NULL,
  PRIMARY KEY (workarea_irid, folder_irid));

CREATE VIEW ci_folders AS
  SELECT o.irid, w.ivid, o.name, o.root_flag
  FROM rsc_objects o JOIN rsc_workarea_versions w ON w.irid = o.irid
  WHERE o.kind = 'D' AND w.workarea_irid = @workarea;

CREATE VIEW ci_primary_access_files AS
  SELECT o.irid, w.ivid, o.name, v.crc
  FROM rsc_objects o JOIN rsc_workarea_versions w ON w.irid = o.irid JOIN rsc_versions v ON v.ivid = w.ivid
  WHERE o.kind = 'F' AND w.workarea_irid = @workarea;

-- FORCE: the class is only needed when the function is called, not to run this script.
CREATE SCHEMA jr_version;
CREATE FORCE ALIAS jr_version.never_been_checked_in FOR 'oracle.repos.services.connection.ReposStore.neverBeenCheckedIn';
