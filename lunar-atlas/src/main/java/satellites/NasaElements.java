/*
 * Keeps a local cache of orbital element sets read from a remote page and returns the three
 * element lines whose epoch is the latest one before the present. getSTS compares the epoch stored
 * in stsupdate.txt with the one readTleFile finds in shuttle.tle. When they differ, or either is
 * zero, it downloads the page into shuttle.txt, rewrites that as shuttle.tle with each vector time
 * line suffixed by its epoch in Unix milliseconds, and records the chosen epoch again. All three
 * files live in the directory given to the constructor, and setURL must succeed before a refresh
 * can fetch. The Julian date helpers turn a year, day of year and clock time into those
 * milliseconds.
 */
package satellites;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

//--------------------------------------------------------------------------------
//			Designed to allow current space shuttle orbital elements
//			to be obtained over the internet.
//--------------------------------------------------------------------------------

public class NasaElements {

	/**
	 * Directory holding stsupdate.txt, shuttle.txt and shuttle.tle; each path is built by
	 * appending "/" and the file name, so no trailing separator is expected.
	 */
	private String userdir; 
	/**
	 * Stays null until setURL succeeds; readNasaFile opens it again on every refresh.
	 */
	private URL url; 
	/**
	 * Holds the text of the last shuttle.tle written by readVectorFile in this instance, so it
	 * stays empty until a refresh has happened.
	 */
	private String strelements = "";
	/**
	 * Once getSTS sets it, nothing clears it, so every later readTleFile call on the same instance
	 * rewrites stsupdate.txt.
	 */
	private boolean forceupdate = false;

	public static void main (String[] args) {
		String userdirectory = "/Users/observer/Desktop";
		String urlstr = "http://spaceflight.nasa.gov/realdata/sightings/SSapplications/Post/JavaSSOP/orbit/SHUTTLE/SVPOST.html";
		// Demonstration run: builds the cache in a fixed directory, and only when the address
		// parses does it fetch and print the three element lines.
		NasaElements nasa = new NasaElements(userdirectory);
		boolean isset = nasa.setURL(urlstr);
		if (isset) {
			String[] tle = nasa.getSTS();
			for (int i=0; i<tle.length; i++) {
			System.out.println(tle[i].trim());
			}
		}
	}

	//--------------------------------------------------------------------------------
	//		Constructor
	//--------------------------------------------------------------------------------

	public NasaElements(String userdir) {
		this.userdir = userdir;
	}

	//--------------------------------------------------------------------------------
	//		Set a valid URL
	//--------------------------------------------------------------------------------

	public boolean setURL(String urlstr) {
		try {
			// Trimming first keeps surrounding whitespace from making the address malformed; on
			// failure the field is not assigned, so any earlier url stays in place.
			this.url = new URL(urlstr.trim());					//	Create URL Object
			return true;										//	Good URL
		}
		catch (MalformedURLException e) {
			return false;										//	Bad URL
		}
	}

	//--------------------------------------------------------------------------------
	//		Method to obtain Space Shuttle TLE elements
	//--------------------------------------------------------------------------------

	public String[] getSTS() {
		long milliseconds = 0;
		long now = 0;

		//------------------------------------------------------------
		//	Obtain previous update miliseconds from log file
		//	Read current tle log file
		//------------------------------------------------------------

		try (BufferedReader in = new BufferedReader(new FileReader(this.userdir + "/stsupdate.txt"))) {
			// The first line of stsupdate.txt is the epoch chosen last time. If the file is
			// missing, the catch leaves both values at 0, readTleFile is skipped and a refresh
			// follows.
			now = Long.parseLong(in.readLine().trim());
			milliseconds = readTleFile(); 						//	Obtain current elements
		}
		catch (IOException e) {}

		//------------------------------------------------------------
		//	If not the same millisecond time, or nothing cached yet (0)
		//	Get updated time in log file
		//------------------------------------------------------------

		if (now != milliseconds || milliseconds == 0) {
			// Must be set before the readTleFile call below, because that call writes the newly
			// chosen epoch to stsupdate.txt only while this flag is true.
			this.forceupdate = true;							//	Update was made
			boolean success = readNasaFile();
			if (success) {
				boolean isread = readVectorFile();
				if (isread) {
					milliseconds = readTleFile();
				}
			}
		}
		else {
			// Here now and milliseconds are equal, so the cached elements are reused without
			// touching the network or the files.
			milliseconds = now;
		}

		//------------------------------------------------------------
		//	Return elements
		//	Using found millisecond time 
		//------------------------------------------------------------

		return getCurrentElements(""+milliseconds);
	}

	//--------------------------------------------------------------------------------
	//	Return TLE file elements
	//--------------------------------------------------------------------------------

	public String getAllElements() {
		return this.strelements;
	}

	//--------------------------------------------------------------------------------
	//		Read contents from WWW file
	//		Parse data out and write data to a log file
	//--------------------------------------------------------------------------------

	private boolean readNasaFile() {
		String inval = "";
		String outval = "";
		boolean flag = false;

		//------------------------------------------------------------
		//	Read nasa URL file
		//------------------------------------------------------------

		try (BufferedReader in = new BufferedReader(new InputStreamReader(this.url.openStream()))) {

			//------------------------------------------------------------
			//	Obtain data from URL
			//------------------------------------------------------------

			while ((inval = in.readLine()) != null) {

				//------------------------------------------------------------
				//	Get Epoch time stamp
				//------------------------------------------------------------

				if(inval.trim().startsWith("Vector Time (GMT)")) {
					// Each vector time line arms the flag, so only the first SHUTTLE line after it
					// is taken.
					outval = outval + inval.trim() + "\n";
					flag = true;
				}

				//------------------------------------------------------------
				//	Get space shuttle elements
				//------------------------------------------------------------

				if (inval.trim().startsWith("SHUTTLE") && flag) {
					// Copies the SHUTTLE name line plus the two lines after it, all trimmed.
					// Clearing the flag ignores further SHUTTLE lines until the next vector time
					// line.
					outval = outval + inval.trim() + "\n";
					outval = outval + in.readLine().trim() + "\n";
					outval = outval + in.readLine().trim() + "\n";
					flag = false;
				}
			}
		}
		catch (IOException e) {									//	Error reading
			// A read failure leaves shuttle.txt unchanged and stops the refresh before shuttle.tle
			// is rebuilt.
			return false;
		}
		// Overwrites shuttle.txt even when outval is empty, so a page with no matching lines
		// leaves an empty file.
		return writeDataToLog(outval, new File(this.userdir + "/shuttle.txt"));
	}

	//--------------------------------------------------------------------------------
	//		Read the TLE file and return the last epoch millis
	//		that lies before the current time
	//--------------------------------------------------------------------------------

	private long readTleFile() {
		File file = new File(this.userdir + "/shuttle.tle");	//	TLE file 
		String inval = "";
		// Sampled once, so every epoch in the file is compared against the same instant.
		long currentmillis = System.currentTimeMillis();
		long millis = 0;

		//------------------------------------------------------------
		//	Read current stored TLE file
		//------------------------------------------------------------

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));

			//------------------------------------------------------------
			//	Obtain data from TLE file
			//------------------------------------------------------------

			while ((inval = in.readLine()) != null) {

				//------------------------------------------------------------
				//	Obtain Epoch time stamp in millis
				//	Compare with current millis
				//------------------------------------------------------------

				if(inval.startsWith("Vector Time (GMT)")) {
					// parts[1] is the text after the first "=" on the line, which is the
					// millisecond epoch that readVectorFile appended.
					String[] parts = inval.trim().split("=");
					long tmp = Long.parseLong(parts[1].trim());
					// Later qualifying lines replace earlier ones, so the result is the last past
					// epoch in file order, not necessarily the largest. Future epochs are skipped,
					// and 0 means none qualified or the file could not be read.
					if (tmp < currentmillis) {
						millis = tmp;			//	Use previous elements
					}
				}
			}
			in.close();											//	Close file
		}
		catch (IOException e) {}
		//	Update File
		if (this.forceupdate) {
			// Writes the result even when it is 0; the next getSTS then reads 0 and refreshes
			// again.
			writeDataToLog("" + millis, new File(this.userdir + "/stsupdate.txt"));
			System.out.println("Updated");
		}
		return millis;
	}

	//--------------------------------------------------------------------------------
	//		Read and return the contents in a TLE file
	//--------------------------------------------------------------------------------

	private String[] getCurrentElements(String milliseconds) {
		String[] shuttle = new String[3];
		File file = new File(this.userdir + "/shuttle.tle");	//	TLE file 
		String inval = "";

		//------------------------------------------------------------
		//	Read current stored TLE file
		//------------------------------------------------------------

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));

			//------------------------------------------------------------
			//	Obtain data from TLE file
			//------------------------------------------------------------

			while ((inval = in.readLine()) != null) {
				// Matches the vector time line that carries the chosen epoch digits. The three
				// lines after it are the name line and the two element lines that readNasaFile
				// stored. With no match, all three entries stay null.
				if(inval.indexOf(milliseconds) != -1) {
					shuttle[0] = in.readLine().trim();
					shuttle[1] = in.readLine().trim();
					shuttle[2] = in.readLine().trim();
					break;
				}
			}
			in.close();											//	Close file
			return shuttle;
		}
		catch (IOException e) {									//	Return blank
			return shuttle;
		}
	}

	//--------------------------------------------------------------------------------
	//		Convert the shuttle file into the TLE file
	//--------------------------------------------------------------------------------

	private boolean readVectorFile() {
		String inval = "";
		String outval = "";

		//------------------------------------------------------------
		//	Read shuttle data file
		//------------------------------------------------------------

		try {
			BufferedReader in = new BufferedReader(new FileReader(this.userdir + "/shuttle.txt"));

			//------------------------------------------------------------
			//	Obtain data from shuttle file
			//------------------------------------------------------------

			while ((inval = in.readLine()) != null) {

				//------------------------------------------------------------
				//	Obtain Epoch time stamp and convert to millis
				//------------------------------------------------------------

				if(inval.startsWith("Vector Time (GMT)")) {
					// The trimmed vector time line gets " = " and its epoch from
					// vectorTimeToMillis appended; readTleFile later splits on "=" to read that
					// number back.
					outval = outval + inval.trim() 
									+ " = " 
									+ vectorTimeToMillis(inval.trim()) 
									+ "\n";
				}

				//	Retain other information

				else {
					// All other lines pass through trimmed, so the name line and element lines
					// keep their order behind their vector time line.
					outval = outval + inval.trim() + "\n";
				}
			}
			in.close();											//	Close file
		}
		catch (IOException e) {									//	Return false
			return false;
		}
		// Set before writing, so strelements changes even if the write to shuttle.tle fails.
		this.strelements = outval;
		return writeDataToLog(outval, new File(this.userdir + "/shuttle.tle"));
	}

	//--------------------------------------------------------------------------------
	//		Write data to File
	//--------------------------------------------------------------------------------

	private boolean writeDataToLog(String buffer, File file) {
		try {
			// The false flag truncates the file. PrintWriter does not throw on write errors, so
			// only a failure to open the file returns false.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
			out.write(buffer);				//	Output data
			out.close();					//	Close file
			return true;
		}
		catch(IOException err) {
			return false;
		}
	}

	//--------------------------------------------------------------------------------
	//		Convert Vector Time to Millis
	//--------------------------------------------------------------------------------

	private long vectorTimeToMillis(String vectortime) {
		String inval = "";
		String[] parts;
		int year = 0;
		int hour = 0;
		int min = 0;
		int sec = 0;
		int dayofyear = 0;
		double JD = 0;

		//------------------------------------------------------------
		//	Remove non-digits in string
		//------------------------------------------------------------

		for (int i=0; i<vectortime.length(); i++) {
			char c = vectortime.charAt(i);
			if (Character.isDigit(c) == true) {
				inval = inval + c;
			}
			else {
				inval = inval + " ";
			}
		}
		// Every non-digit has become a space, so each group must be separated by exactly one
		// non-digit. A text ending in "12/045/06:30:15" gives the groups 12, 045, 06, 30 and 15,
		// while two adjacent separators would produce an empty part that Integer.parseInt rejects.
		// Any groups after the fifth, such as fractional seconds, are ignored.
		parts = inval.trim().split(" ");					// Get all digit groups

		//------------------------------------------------------------
		//		Parsed user values
		//------------------------------------------------------------

		year = Integer.parseInt(parts[0].trim());
		dayofyear = Integer.parseInt(parts[1].trim());
		hour = Integer.parseInt(parts[2].trim());
		min = Integer.parseInt(parts[3].trim());
		sec = Integer.parseInt(parts[4].trim());

		//------------------------------------------------------------
		//	Conver to calendar format                        
		//------------------------------------------------------------

		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
		// The calendar starts at the current time; clearing these fields drops their current
		// values before the parsed ones are set. MILLISECOND is not cleared, but getJD reads only
		// whole seconds.
		calendar.clear(Calendar.HOUR_OF_DAY);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.DAY_OF_YEAR);
		calendar.clear(Calendar.YEAR);				
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		// Because DAY_OF_YEAR is set after the clears, it is the most recently set day field, so
		// the calendar derives month and day of month from it. getJD then receives MONTH + 1,
		// since Calendar months count from zero.
		calendar.set(Calendar.DAY_OF_YEAR, dayofyear);
		calendar.set(Calendar.YEAR, year);

		//------------------------------------------------------------
		//	Conver calendar to Julian date 
		//------------------------------------------------------------

		JD = getJD(calendar.get(calendar.MONTH)+1, 
					calendar.get(calendar.DAY_OF_MONTH), 
					calendar.get(calendar.YEAR), 
					calendar.get(calendar.HOUR_OF_DAY), 
					calendar.get(calendar.MINUTE), 
					calendar.get(calendar.SECOND));

		//------------------------------------------------------------
		//	Convert to milliseconds
		//------------------------------------------------------------

		return julianToMilliseconds(JD);
	}

	//--------------------------------------------------------------------------------
	//		Given a calendar, format the date/time
	//--------------------------------------------------------------------------------

	private String getFormattedDate(Calendar mycal) {
		// Produces the full month name, two-digit day, four-digit year, 24-hour time and zone
		// name; setCalendar makes the output follow mycal's time zone instead of the default one.
		String format = "MMMM dd, yyyy HH:mm:ss z";
		SimpleDateFormat simple = new SimpleDateFormat(format);
		simple.setCalendar(mycal);
		String stamp = simple.format(mycal.getTime());
		return stamp;
	}

	//--------------------------------------------------------------------------------
	//		Convert JD to millis
	//--------------------------------------------------------------------------------

	private long julianToMilliseconds(double JD) {
		double Diff = 0;
		double Seconds = 24.0 * 60.0 * 60.0;	//	Seconds in a day
		// The Unix epoch, JD 2440587.5, maps to 0. For example, JD 2440588.0 gives Diff 0.5, and
		// 0.5 * 86400000 = 43200000 ms. Flooring sends fractional times before the epoch to the
		// more negative millisecond.
		double Milliseconds = Seconds * 1000.0;	//	Milliseconds in a day

		//------------------------------------------------------------
		//		Days since the Unix epoch (JD 2440587.5)
		//------------------------------------------------------------

		Diff = JD - 2440587.5;

		//------------------------------------------------------------
		//		Convert to milliseconds
		//------------------------------------------------------------

		return (long) Math.floor(Diff * Milliseconds);
	}

	//--------------------------------------------------------------------------------
	//		Get Julian Date
	//--------------------------------------------------------------------------------

	private double getJD(double month, 
						double day, 
						double year, 
						double hour, 
						double min, 
						double sec) {
		double Gregorian = 15821015;
		double Date = 0;
		double a = 0;
		double b = 0;
		double c = 0;
		double d = 0;
		double y = 0;
		double m = 0;
		double x = 0;

		// Packs the inputs into one yyyymmdd.hhmmss number, so a single comparison with Gregorian
		// decides whether the correction b applies. For example, year 1, month 3, day 4, hour 12
		// gives 10304.12.
		Date = (year * 10000) + (month * 100) + day + (hour/100.0) + (min/10000.0) + (sec/1e6);
		x = ((sec/60.0) + min)/ 60.0;
		y = (x + hour)/24.0;
		// The time of day becomes a fraction of a day added to day. For example, 18:00:00 gives x
		// = 0 and y = 0.75, so day grows by 0.75.
		day += y;
		// January and February are counted as months 13 and 14 of the previous year, and c and d
		// are computed from these shifted values.
		if (month == 1 || month == 2) {
			y = year - 1.0;
			m = month+12.0;
		}
		else {
			y = year;
			m = month;
		}
		if (Date >= Gregorian) {
			a = Math.floor(y/100.0);
			b = 2.0 - a + Math.floor(a/4.0);
		}
		else {
			b = 0.0;
		}
		// Negative years subtract 0.75 before flooring; non-negative years floor directly.
		if (y < 0.0) {
			c = Math.floor((365.25 * y) - 0.75);
		}
		else {
			c = Math.floor((365.25 * y));
		}
		d = Math.floor(30.6001 * (m + 1.0));
		return b + c + d + day + 1720994.5;	// Return Julian date
	}

	//--------------------------------------------------------------------------------
	//		Method to obtain gregorian date from JD
	//--------------------------------------------------------------------------------

	private String julianToGregorian(double JD) {
		// Adding 0.5 moves the day boundary from noon to midnight, so Z is the whole day number
		// and F is the fraction of the day since midnight.
		JD = JD + 0.5;
		double A = 0;
		double Z = Math.floor(JD);
		double F = JD - Z;
		double alpha = Math.floor( (Z - 1867216.25) / 36524.25);
		// Below this day number A is Z unchanged; from it onward the alpha term is applied.
		if (Z < 2299161) {
			A = Z;
		}
		else {
			A = Z + 1 + alpha - Math.floor(alpha / 4);
		}
		double B = A + 1524;
		double C = Math.floor((B - 122.1) / 365.25);
		double D = Math.floor(365.25 * C);
		double E = Math.floor((B - D) / 30.6001);
		int day = (int) Math.floor(B - D - Math.floor(30.6001 * E) + F);
		int month;
		int year;
		// E values 14 and 15 give January and February, smaller values give E - 1, and any other
		// value leaves month 0 and therefore year 0.
		if (E < 14) {
			month = (int) Math.floor(E - 1.0);
		}
		else if (E == 14.0 || E == 15.0) {
			month = (int) Math.floor(E - 13.0);
		}
		else {
			month = 0;
		}
		if (month > 2) {
			year = (int) Math.floor(C - 4716.0);
		}
		else if (month == 1 || month == 2) {
			year = (int) Math.floor(C - 4715.0);
		}
		else {
			year = 0;
		}
		// Hours, minutes and seconds are taken from F in turn, each floored. For example, F = 0.75
		// yields 18, 0 and 0.
		int hour = (int) Math.floor(F * 24.0);
		int min = (int) Math.floor(((F * 24.0) - hour) * 60.0);
		int sec = (int) Math.floor((((((F * 24.0) - hour) * 60.0) - min) * 60.0));
		// Returns month/day/year, two spaces, then hour:min:sec, with no zero padding, for example
		// "3/4/1  18:0:0".
		return month 
						  + "/" 
						  + day 
						  + "/" 
						  + year 
						  + "  " 
						  + hour 
						  + ":" 
						  + min 
						  + ":" 
						  + sec;
	}
}
