-- Stand-in for the host Oracle database: builds the sample database in H2 (Oracle mode).
-- Run from the project root (README). The SDO_GEOMETRY domain lets sql/schema.sql keep Oracle's
-- type; the aliases stand in for the customer's PL/SQL functions.
DROP ALL OBJECTS;
CREATE DOMAIN SDO_GEOMETRY AS JAVA_OBJECT;
CREATE ALIAS LEVENSHTEIN_DISTANCE FOR 'hostdb.HostFunctions.levenshteinDistance';
CREATE ALIAS IS_NUMBER FOR 'hostdb.HostFunctions.isNumber';
RUNSCRIPT FROM 'sql/schema.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'sql/params.sql' CHARSET 'UTF-8';
RUNSCRIPT FROM 'stubs/sql/sample.sql' CHARSET 'UTF-8';
