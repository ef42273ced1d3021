package com.zenlavel.Meeus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Minor Planet Center's element lists in userdir: comet.txt, distant.txt, critical.txt,
 * unusual.txt and bright.txt, one pipe-separated element line per object as AAComet and
 * AAMinorPlanet read them. A list is downloaded again, in the MPC's one-line "Soft00" format, when
 * it is missing or at least a day old.
 */
public class AAEphemReader {

    private final String mpc = "http://www.minorplanetcenter.net/iau/Ephemerides/";
    private final String userdir;

    public AAEphemReader(String userdir) {
        this.userdir = userdir;
    }

    public boolean getComet() { return update("comet", "Comets/Soft00Cmt.txt", true); }
    public boolean getDistant() { return update("distant", "Distant/Soft00Distant.txt", false); }
    public boolean getCritical() { return update("critical", "CritList/Soft00CritList.txt", false); }
    public boolean getUnusual() { return update("unusual", "Unusual/Soft00Unusual.txt", false); }
    // The list of bright minor planets is published for each year.
    public boolean getBright() { return update("bright", "Bright/" + new AADate().getYear() + "/Soft00Bright.txt", false); }

    public String webComet(String page) { getComet(); return webList("comet", page); }
    public String webDistant(String page) { getDistant(); return webList("distant", page); }
    public String webCritical(String page) { getCritical(); return webList("critical", page); }
    public String webUnusual(String page) { getUnusual(); return webList("unusual", page); }
    public String webBright(String page) { getBright(); return webList("bright", page); }

    /**
     * The element line of entry number (1 is the first) of the list, or an empty string when the
     * list is shorter or cannot be read.
     */
    public String getID(int number, File file) {
        List<String> lines = readLines(file);
        if (number < 1 || number > lines.size()) return "";
        return lines.get(number - 1);
    }

    //HTML list of the objects, each linking to page with its entry number
    private String webList(String name, String page) {
        List<String> lines = readLines(new File(userdir + "/" + name + ".txt"));
        StringBuilder html = new StringBuilder("<ul>\n");
        for (int i = 0; i < lines.size(); i++) {
            String id = lines.get(i).split("\\|")[0].trim();
            html.append("<li><a href=\"").append(page).append("?id=").append(i + 1).append("\">").append(id).append("</a></li>\n");
        }
        return html.append("</ul>\n").toString();
    }

    private boolean update(String name, String path, boolean iscomet) {
        File file = new File(userdir + "/" + name + ".txt");
        // A missing file has lastModified 0, so its age is huge.
        double days = (System.currentTimeMillis() - file.lastModified()) / 1000.0 / 3600.0 / 24.0;
        if (days < 1) return true;

        StringBuilder out = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(mpc + path).openStream()));
            String line;
            while ((line = in.readLine()) != null) {
                String element = iscomet ? cometLine(line) : minorPlanetLine(line);
                if (element != null) out.append(element).append("\n");
            }
            in.close();
            FileWriter writer = new FileWriter(file, false);
            writer.write(out.toString());
            writer.close();
        } catch (IOException e) {
            // The old list, if any, stays in use.
            return false;
        }
        return true;
    }

    /**
     * One line of the MPC comet format as id|perihelion time|e|q|i|node|w|2000|g|k, or null when it
     * is not one. The MPC's magnitude law is H + 5 log delta + 2.5 G log r, so k is 2.5 G.
     */
    String cometLine(String line) {
        if (line.length() < 103) return null;
        try {
            String day = line.substring(22, 29).trim();
            if (day.indexOf('.') == 1) day = "0" + day;
            String T = line.substring(14, 18).trim() + " " + line.substring(19, 21).trim() + " " + day;
            double k = 2.5 * number(line, 96, 100);
            return line.substring(102, Math.min(line.length(), 158)).trim() + "|" + T + "|" + number(line, 41, 49) + "|"
                + number(line, 30, 39) + "|" + number(line, 71, 79) + "|" + number(line, 61, 69) + "|"
                + number(line, 51, 59) + "|2000|" + number(line, 91, 95) + "|" + k;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * One line of the MPC minor planet format as id|epoch|e|a|i|node|w|2000|M|H|G, or null when it
     * is not one. The id is the readable designation, such as "(1) Ceres".
     */
    String minorPlanetLine(String line) {
        if (line.length() < 103) return null;
        try {
            // Packed epoch such as K249V: century (I=18, J=19, K=20), year, then month and day as
            // 1-9 followed by A=10, B=11 and so on.
            String packed = line.substring(20, 25);
            int year = Character.digit(packed.charAt(0), 32) * 100 + Integer.parseInt(packed.substring(1, 3));
            String epoch = year + " " + twoDigits(Character.digit(packed.charAt(3), 32)) + " "
                + twoDigits(Character.digit(packed.charAt(4), 32)) + ".0";
            String id = (line.length() > 166) ? line.substring(166, Math.min(line.length(), 194)).trim() : line.substring(0, 7).trim();
            return id + "|" + epoch + "|" + number(line, 70, 79) + "|" + number(line, 92, 103) + "|"
                + number(line, 59, 68) + "|" + number(line, 48, 57) + "|" + number(line, 37, 46) + "|2000|"
                + number(line, 26, 35) + "|" + number(line, 8, 13) + "|" + number(line, 14, 19);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private double number(String line, int start, int end) {
        return Double.parseDouble(line.substring(start, end).trim());
    }

    private String twoDigits(int value) {
        if (value < 0) throw new NumberFormatException("not a packed digit");
        return (value < 10) ? "0" + value : "" + value;
    }

    private List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0) lines.add(line);
            }
            in.close();
        } catch (IOException e) {
        }
        return lines;
    }
}
