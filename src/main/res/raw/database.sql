# fanlib's database: DBControllerImpl runs this script when it creates the database.
# A line starting with = names a table to drop on an upgrade; each statement ends with ; on its line.
=home_table
CREATE TABLE IF NOT EXISTS home_table (is_new INTEGER, is_baoyou INTEGER, now_price TEXT, image TEXT, num_iid TEXT, price TEXT, title TEXT);
