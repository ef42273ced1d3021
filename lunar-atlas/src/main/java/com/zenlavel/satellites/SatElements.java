/*
 * Fetches and caches satellite element sets and returns the three-line set for one named
 * satellite. findSatellite checks whether the cached "<name>.tle" file under the user directory is
 * a day old or more. It then lets getCurrentElements download a fresh copy into that file when the
 * file is missing or stale, and has readElements scan the file for the requested name. The
 * forceupdate flag and the tle array are the state these steps share. Names starting with "STS"
 * bypass the file entirely.
 */
package com.zenlavel.satellites;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SatElements
{

    /**
     * Set when the cache is a day old or more, and cleared only after a successful download, so a
     * failed download leaves it set and the next lookup tries again.
     */
    private boolean forceupdate = false;

    /**
     * Holds the name line followed by the two element lines of the last match; entries stay null
     * when nothing matched.
     */
    private String[] tle = new String[3];
    private String userdir;


    public SatElements(String userdir)
    { this.userdir = userdir; }

    //**************************************************************************
    public String[] findSatellite(String satellite, String elementfile)
    //**************************************************************************
    {
        String inval = "";

        // Names beginning with "STS" are answered by StsElements, with no cache check or download.
        if(satellite.startsWith("STS"))
        {
            StsElements sts = new StsElements(userdir);
            tle = sts.initialize();
            return tle;
        }

        File file = new File(userdir+"/"+elementfile.trim().toLowerCase()+".tle");
        // Age of the cache in days. A file modified 36 hours ago gives 1.5 and forces a refresh; a
        // missing file has lastModified 0, so its age is huge and the refresh is forced too.
        double days = (System.currentTimeMillis()-file.lastModified())/1000.0/3600.0/24.0;
        if(days >=1)
        { forceupdate = true; }

        // The download runs before the read so the scan sees the refreshed file; the boolean
        // results of both calls are ignored, so a failed download falls back to whatever cached
        // file already exists.
        getCurrentElements(elementfile.trim());
        readElements(satellite.trim(), new File(userdir+"/"+elementfile.trim().toLowerCase()+".tle"));

        return tle;
    }


    //**************************************************************************
    private String convertCode(String code)
    //**************************************************************************
    {
        code = code.trim();

        String retval = "";

        // Reads the code as two-digit decimal pairs, each shifted up by 31 to one character: "10"
        // becomes 41, which is ')'. An odd length or a non-digit pair throws.
        for(int i=0; i<code.length(); i+=2)
        {
            String part = code.substring(i,i+2);
            int num = Integer.parseInt(part);
            char c = (char)(num+31);
            retval += c;
        }

        return retval;
    }

    //**************************************************************************
    private boolean readElements(String search, File file)
    //**************************************************************************
    {
        String inval = "";
        // Replaced first so a previous lookup's lines never carry into this one.
        tle = new String[3];

        try
        {
            BufferedReader in = new BufferedReader(new FileReader(file));
            while((inval = in.readLine()) != null)
            {
                // Element lines, which start with "1 " or "2 ", are never compared.
                if(inval.startsWith("1 ") || inval.startsWith("2 ")) continue;

                // The first exact match wins and the next two lines are taken; at end of file
                // these come back null. With no match, all three stay null.
                if(inval.trim().equals(search))
                {
                    tle[0] = inval;
                    tle[1] = in.readLine();
                    tle[2] = in.readLine();
                    break;
                }
            }

            in.close();
        }
        catch(IOException e)
        { return false; }

        return true;
    }


    //**************************************************************************
    private boolean getCurrentElements(String tlefile)
    //**************************************************************************
    {
        tlefile = tlefile.toLowerCase();

        try
        {
            File file = new File(userdir+"/"+tlefile+".tle");
            // The remote listing uses the lowercased name with ".txt", while the local copy uses
            // ".tle".
            URL url = new URL("http://www.celestrak.com/NORAD/elements/"+tlefile+".txt");

            if(!file.exists() || forceupdate)
            {
                URLConnection connection = url.openConnection();
                InputStream stream = connection.getInputStream();
                StringWriter stringwriter = new StringWriter();

                // The whole response is read into memory before the local file is opened, so a
                // failed download throws before the existing cache is truncated.
                try (BufferedInputStream in = new BufferedInputStream(stream))
                {
                    int i = 0;

                    // Each byte is written as one char in the range 0–255, keeping the text byte
                    // for byte until PrintWriter encodes it with the platform default charset.
                    while((i = in.read()) != -1)
                    { stringwriter.write(i); }
                }

		    FileOutputStream fos = new FileOutputStream(file);
		    PrintWriter printwriter = new PrintWriter(fos);
		    printwriter.print(stringwriter.toString());

		    printwriter.close();
                stringwriter.flush();

                forceupdate = false;
            }
        }
        catch (MalformedURLException e)
        { return false; }
        catch (IOException ee)
        { return false; }

        return true;
    }
}
