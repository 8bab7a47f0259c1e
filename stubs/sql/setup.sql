-- Stand-in for the host Oracle database: builds the sample database in H2 (Oracle mode).
-- Run from the project root (README). The SDO_GEOMETRY domain lets sql/schema.sql keep Oracle's
-- type; the aliases stand in for the customer's PL/SQL functions and Oracle
-- Spatial's constructors and SDO_ANYINTERACT.
DROP ALL OBJECTS;
CREATE DOMAIN SDO_GEOMETRY AS JAVA_OBJECT;
CREATE ALIAS LEVENSHTEIN_DISTANCE FOR 'hostdb.HostFunctions.levenshteinDistance';
CREATE ALIAS IS_NUMBER FOR 'hostdb.HostFunctions.isNumber';
CREATE ALIAS SDO_POINT_TYPE FOR 'hostdb.HostFunctions.sdoPointType';
CREATE ALIAS SDO_ELEM_INFO_ARRAY FOR 'hostdb.HostFunctions.sdoElemInfoArray';
CREATE ALIAS SDO_ORDINATE_ARRAY FOR 'hostdb.HostFunctions.sdoOrdinateArray';
CREATE ALIAS SDO_GEOMETRY FOR 'hostdb.HostFunctions.sdoGeometry';
CREATE ALIAS SDO_ANYINTERACT FOR 'hostdb.HostFunctions.sdoAnyinteract';
RUNSCRIPT FROM 'sql/schema.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'sql/params.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'stubs/sql/sample.sql' CHARSET 'UTF-8';
