-- The tables that the jobs read and write. Created at start when missing.

CREATE TABLE IF NOT EXISTS TRATBSEMAFOR (
	NOM VARCHAR(100) PRIMARY KEY,
	BLOQUEJAT CHAR(1) DEFAULT 'N' NOT NULL,
	DATA_BLOQUEIG TIMESTAMP
);
