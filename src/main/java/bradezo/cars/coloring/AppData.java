package bradezo.cars.coloring;

public class AppData {
    /**
     * Static, so it is shared by every activity in the process.
     */
    public static String appID;
    /**
     * Set when the menu exits, so Open finishes on its resume.
     */
    public static boolean isExit;
}
