-- Schema and seed data of the API stand-in (stubs/api_server.py), which makes its SQLite database
-- from this file on first start. login_key is a distributor's licence count.
CREATE TABLE distributor (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    first_name TEXT NOT NULL,
    last_name TEXT NOT NULL,
    mobile TEXT NOT NULL UNIQUE,
    email TEXT NOT NULL UNIQUE,
    address TEXT NOT NULL,
    password TEXT NOT NULL,
    login_token TEXT NOT NULL DEFAULT '',
    login_key INTEGER NOT NULL DEFAULT 0,
    status TEXT NOT NULL DEFAULT '1',
    is_deleted TEXT NOT NULL DEFAULT '0'
);

CREATE TABLE retailer (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    first_name TEXT NOT NULL,
    last_name TEXT NOT NULL,
    shop_name TEXT NOT NULL,
    address TEXT NOT NULL,
    mobile TEXT NOT NULL UNIQUE,
    license_count INTEGER NOT NULL DEFAULT 0
);

INSERT INTO distributor (first_name, last_name, mobile, email, address, password, login_key, status)
VALUES ('Asha', 'Patel', '9876500001', 'asha@example.com', '7 Harbour Road, Wellington', 'asha1234', 50, '1'),
       ('Ravi', 'Kumar', '9876500002', 'ravi@example.com', '21 Park Street, Kolkata', 'ravi1234', 20, '0');

INSERT INTO retailer (first_name, last_name, shop_name, address, mobile)
VALUES ('Mere', 'Ngata', 'Ngata Mobiles', '12 Queen Street, Auckland', '9123456780'),
       ('Vikram', 'Singh', 'Singh Electronics', '45 MG Road, Delhi', '9123456781');
