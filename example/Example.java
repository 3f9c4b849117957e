/*
 * Writes three parameters into a new SALES section of dmconfig.ini, then reopens the file
 * read-only to print them back, and asks a question in an option dialog. Each fileOpen is paired
 * with a fileClose before the next open. getPara is given the same number for each parameter as
 * insertPara was.
 */
import com.dravaza.ut.GuiUt;
import com.dravaza.ut.JdmConfig;
import com.dravaza.ut.Logical_file;

/**
 * The library in short: a database's settings in dmconfig.ini (in $DMJDBAUT_HOME) through
 * JdmConfig, then a question in one of its dialogs.
 */
public class Example {
    public static void main(String[] args) {
        String file = "dmconfig.ini";
        JdmConfig config = new JdmConfig();
        config.create(file, "SALES");
        config.fileOpen(file, "SALES", "r+");
        config.insertPara("DB_DBDIR", "/data/sales", 4096);
        config.insertPara("DB_PTNUM", 23000, 8192);
        // The Logical_file value holds a file name and a page count; it reads back as the text
        // "sales.db 100".
        config.insertPara("DB_USRFS", new Logical_file("sales.db", 100), 36864);
        config.fileClose();

        System.out.println("config file: " + config.filePath(file));
        System.out.println("databases: " + config.getDatabaseNames(file, false));
        config.fileOpen(file, "SALES", "r");
        System.out.println("DB_DBDIR = " + config.getPara("DB_DBDIR", 4096));
        System.out.println("DB_PTNUM = " + config.getPara("DB_PTNUM", 8192));
        System.out.println("DB_USRFS = " + config.getPara("DB_USRFS", 36864));
        config.fileClose();

        GuiUt.initFont();
        int answer = GuiUt.showOptionDlg(null, "Example", "Keep these settings of SALES?");
        // showOptionDlg returns 0 for OK and 1 for No.
        System.out.println("answer: " + (answer == 0 ? "OK" : "No"));
        // Ends the process even while the Swing threads started by the dialog are still alive.
        System.exit(0);
    }
}
