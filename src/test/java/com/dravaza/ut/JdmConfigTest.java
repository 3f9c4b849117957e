/*
 * Tests JdmConfig on ini files written to a temporary folder. Their absolute paths are used as
 * given, so the config folder is not involved. A section is opened with fileOpen, in mode "r" or
 * "r+". Its parameters are read or written with getPara and insertPara, and the file is released
 * with fileClose. Return codes are 0 on success and nonzero on failure.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JdmConfigTest {
    @TempDir
    Path dir;

    JdmConfig config = new JdmConfig();

    /**
     * Returns the absolute path, which filePath keeps unchanged.
     */
    String write(String name, String text) throws Exception {
        Path f = dir.resolve(name);
        Files.writeString(f, text);
        return f.toString();
    }

    @Test
    void getParaReadsEachKindOfValue() throws Exception {
        // The data holds a ";" comment line, a lower-case key, a long number, a file entry, a list
        // of addresses and a comma list. A second section tests that reading stops at the next "["
        // header.
        String f = write("dmconfig.ini", "; engine settings\n[DB1]\nDB_DBDIR = /data/db1\nDB_PTNUM = 2054\n"
                + "db_foreg = 1\nDB_BKSZ = 12345678901\nDB_USRFS = data.db 12\n"
                + "DB_SVADR = host1:23000,host2\nDB_BKDIR = /bk/a, /bk/b\n[DB2]\nDB_PTNUM = 1\n");
        // The section name "db1" matches [DB1] regardless of case.
        assertEquals(0, config.fileOpen(f, "db1", "r"));
        assertEquals("/data/db1", config.getPara("DB_DBDIR", 4096));
        // The number passed decides how the text is parsed: 2054 comes back as an Integer, "1"
        // comes back as Boolean.TRUE, and 12345678901 comes back as a Long.
        assertEquals(2054, config.getPara("DB_PTNUM", 8192));
        // The key lookup also ignores case, since the file has "db_foreg".
        assertEquals(Boolean.TRUE, config.getPara("DB_FOREG", 40960));
        assertEquals(12345678901L, config.getPara("DB_BKSZ", 45056));
        // "data.db 12" splits into the file name and the page count.
        Logical_file file = (Logical_file)config.getPara("DB_USRFS", 36864);
        assertEquals("data.db", file.fname);
        assertEquals(12, file.pagenum);
        Address_array adr = (Address_array)config.getPara("DB_SVADR", 37120);
        assertEquals("host1:23000,host2", adr.toString());
        assertEquals(23000, adr.portnum[0]);
        // The spaces after the comma are dropped, and the entries are joined again with commas.
        assertEquals("/bk/a,/bk/b", config.getPara("DB_BKDIR", 53504).toString());
        assertNull(config.getPara("DB_MISSING", 4096));
        assertEquals(0, config.fileClose());
        // A second close fails, and once the file is closed getPara gives null.
        assertNotEquals(0, config.fileClose());
        assertNull(config.getPara("DB_PTNUM", 8192));
        // A missing section and a missing file both make fileOpen fail.
        assertNotEquals(0, config.fileOpen(f, "DB3", "r"));
        assertNotEquals(0, config.fileOpen(dir.resolve("none.ini").toString(), "DB1", "r"));
    }

    @Test
    void dbDirAndDefaultUserFallBack() throws Exception {
        String f = write("dmconfig.ini", "[A]\nDB_DBDIR = /a\nDB_USRID = KING\n[B]\n");
        assertEquals("/a", config.getDBDir(f, "A"));
        assertEquals("KING", config.getDefaultUser(f, "A"));
        // An absent DB_DBDIR, or a null database name, gives an empty string; without DB_USRID, or
        // without the section, the default user is SYSADM.
        assertEquals("", config.getDBDir(f, "B"));
        assertEquals("", config.getDBDir(f, null));
        assertEquals("SYSADM", config.getDefaultUser(f, "B"));
        assertEquals("SYSADM", config.getDefaultUser(f, "NONE"));
    }

    @Test
    void insertParaWritesWhatGetParaReadsBack() throws Exception {
        String f = write("dmconfig.ini", "[OLD]\nDB_PTNUM = 7\n");
        assertEquals(0, config.create(f, "NEWDB"));
        // A duplicate section name is rejected even when its case differs.
        assertNotEquals(0, config.create(f, "newdb"));
        assertEquals(0, config.fileOpen(f, "NEWDB", "r+"));
        assertEquals(0, config.insertPara("DB_DBDIR", "/data/new", 4096));
        assertEquals(0, config.insertPara("DB_PTNUM", "2100", 8192));
        // Writing the same key a second time replaces the value; the string "2100" was accepted
        // for the Integer kind, and 2200 is what reads back.
        assertEquals(0, config.insertPara("DB_PTNUM", 2200, 8192));
        assertEquals(0, config.insertPara("DB_FOREG", Boolean.FALSE, 40960));
        assertEquals(0, config.insertPara("DB_BKSZ", 9876543210L, 45056));
        assertEquals(0, config.insertPara("DB_USRFS", new Logical_file("u.db", 30), 36864));
        // The eight slots include empty ones; when read back they are skipped, giving "h1:1,h2:2".
        assertEquals(0, config.insertPara("DB_SVADR", new Address_array(new String[] {"h1", "", "", "", "", "", "", "h2"},
                new int[] {1, 0, 0, 0, 0, 0, 0, 2}), 37120));
        assertEquals(0, config.insertPara("DB_BKDIR", new String_array(new String[] {"/x", "", "/y"}), 53504));
        assertEquals(0, config.insertPara("DB_LGDIR", new String_array(new String[] {"/" + "x".repeat(299), "/y"}), 53504));
        assertEquals(0, config.insertPara("DB_GONE", "1", 4096));
        assertEquals(0, config.procDelete("DB_GONE", 0));
        // Deleting a key that is already gone fails.
        assertNotEquals(0, config.procDelete("DB_GONE", 0));
        assertEquals(0, config.fileClose());

        // A separate reader opens the file, so the values are checked as written to disk.
        JdmConfig reader = new JdmConfig();
        assertEquals(0, reader.fileOpen(f, "NEWDB", "r"));
        assertEquals("/data/new", reader.getPara("DB_DBDIR", 4096));
        assertEquals(2200, reader.getPara("DB_PTNUM", 8192));
        assertEquals(Boolean.FALSE, reader.getPara("DB_FOREG", 40960));
        assertEquals(9876543210L, reader.getPara("DB_BKSZ", 45056));
        assertEquals("u.db 30", reader.getPara("DB_USRFS", 36864).toString());
        assertEquals("h1:1,h2:2", reader.getPara("DB_SVADR", 37120).toString());
        assertEquals("/x,/y", reader.getPara("DB_BKDIR", 53504).toString());
        assertEquals("/y", ((String_array)reader.getPara("DB_LGDIR", 53504)).content[1]);
        assertNull(reader.getPara("DB_GONE", 4096));
        // A file opened with "r" refuses writes.
        assertNotEquals(0, reader.insertPara("DB_RO", "1", 4096));
        reader.fileClose();
        assertEquals(0, reader.fileOpen(f, "OLD", "r"));
        assertEquals(7, reader.getPara("DB_PTNUM", 8192));
        reader.fileClose();
    }

    /**
     * Only one JdmConfig may hold a file in "r+" at a time. Readers are still allowed while it
     * does, and the writer's hold ends only at its fileClose.
     */
    @Test
    void oneWriterAtATime() throws Exception {
        String f = write("dmconfig.ini", "[A]\n[B]\n");
        JdmConfig other = new JdmConfig();
        assertEquals(0, config.fileOpen(f, "A", "r+"));
        assertNotEquals(0, other.fileOpen(f, "B", "r+"));
        assertEquals(0, other.fileOpen(f, "B", "r"));
        other.fileClose();
        assertNotEquals(0, other.fileOpen(f, "B", "r+"));
        config.fileClose();
        assertEquals(0, other.fileOpen(f, "B", "r+"));
        other.fileClose();
    }

    @Test
    void getDatabaseNamesFiltersAndSorts() throws Exception {
        String f = write("dmconfig.ini", "[b]\nDB_SVADR = 127.0.0.1\n[A]\n[REMOTE]\nDB_SVADR = far.example\n[b]\n[c2]\nDB_SVADR = 127.0.0.1\n");
        // The duplicate [b] is listed once, and the sort ignores case. With true, REMOTE is
        // dropped, since its DB_SVADR is far.example. The three-argument form with true keeps only
        // the sections that set DB_SVADR.
        assertEquals(List.of("A", "b", "c2", "REMOTE"), config.getDatabaseNames(f, false));
        assertEquals(List.of("A", "b", "c2"), config.getDatabaseNames(f, true));
        assertEquals(List.of("b", "c2", "REMOTE"), config.getDatabaseNames(f, false, true));
        assertTrue(config.getDatabaseNames(dir.resolve("none.ini").toString(), false).isEmpty());
    }

    @Test
    void restoreSectionCopiesOneSection() throws Exception {
        String src = write("src.ini", "[A]\nDB_DBDIR = /new\n[B]\nDB_DBDIR = /b\n");
        // A relative name is a file in the config folder, as for the rest of JdmConfig.
        String dst = "restore.ini";
        // DMJDBAUT_HOME must be set in the test environment, because a relative destination
        // resolves there.
        Path home = Files.createDirectories(Path.of(System.getenv("DMJDBAUT_HOME")));
        Files.writeString(home.resolve(dst), "[X]\nDB_PTNUM = 1\n[A]\nDB_DBDIR = /old\n");
        // An unknown section gives -1 and leaves the destination byte for byte unchanged.
        assertEquals(-1, config.restoreSection(src, dst, "NONE", false));
        assertEquals("[X]\nDB_PTNUM = 1\n[A]\nDB_DBDIR = /old\n", Files.readString(home.resolve(dst)));
        assertEquals(0, config.restoreSection(src, dst, "a", false));
        // "a" matches [A]; its body is replaced in place, and [X] before it is kept.
        assertEquals(Arrays.asList("[X]", "DB_PTNUM = 1", "[A]", "DB_DBDIR = /new"), Files.readAllLines(home.resolve(dst)));
        assertEquals("/new", config.getDBDir(dst, "A"));
    }

    @Test
    void filePathAndBackupName() {
        // A relative name is joined to DMJDBAUT_HOME with "/".
        assertEquals(System.getenv("DMJDBAUT_HOME") + "/dmconfig.ini", config.filePath("dmconfig.ini"));
        assertEquals("/abs/dm.ini", config.filePath("/abs/dm.ini"));
        // %D becomes SALES, %B becomes 7 and %N becomes 3; the unknown %x stays as it is. An empty
        // format gives null.
        assertEquals("SALES_7_3.bak%x", config.getFormatBackupName("SALES", 7, "%D_%B_%N.bak%x", 3));
        assertNull(config.getFormatBackupName("SALES", 7, "", 3));
    }
}
