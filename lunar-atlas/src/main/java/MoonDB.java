/**
 * Holds a fixed table of lunar features as pipe-delimited records and finds which one lies under a
 * pixel on a projected disc of the Moon. setFeatureType stores the type that later searches filter
 * on, and it keeps that value until changed. searchDatabase splits and parses every record, then
 * asks MoonOrtho whether the feature is on the visible side and where it projects. It keeps the
 * nearest feature within reach and formats it with round. getLunarDescriptors is independent of
 * the search and returns the type names with their descriptions and codes.
 */
public class MoonDB {

    /** Mean radius of the Moon in km, which scales a feature's diameter to the projected disc. */
    private final double moonradius = 1737.4;
    /**
     * One instance serves every search, both to skip features on the far side and to turn a
     * feature's longitude and latitude into a pixel position.
     */
    private final MoonOrtho ortho = new MoonOrtho();
    /**
     * The default lets searchDatabase find craters before setFeatureType is ever called. Matching
     * is an exact, case-sensitive equals against a record's second field, so a type no record
     * carries, such as "Astra", never finds anything.
     */
    private String featuretype = "Craters";

    /**
     * Lunar features, one "name|type|lat|lon|diameter" record each: selenographic degrees, east
     * and north positive, diameter (or length) in km. The type is the name of the feature's
     * descriptor in getLunarDescriptors.
     */
    public String[] database = {
        "Copernicus|Craters|9.62|-20.08|96.1",
        "Tycho|Craters|-43.31|-11.36|85.3",
        "Kepler|Craters|8.12|-38.01|29.5",
        "Aristarchus|Craters|23.73|-47.49|40.0",
        "Plato|Craters|51.62|-9.38|100.7",
        "Clavius|Craters|-58.62|-14.73|230.8",
        "Ptolemaeus|Craters|-9.16|-1.84|153.8",
        "Alphonsus|Craters|-13.39|-2.85|110.5",
        "Arzachel|Craters|-18.26|-1.93|97.0",
        "Archimedes|Craters|29.72|-3.99|81.0",
        "Eratosthenes|Craters|14.47|-11.32|58.8",
        "Grimaldi|Craters|-5.52|-68.33|172.0",
        "Gassendi|Craters|-17.55|-39.96|111.0",
        "Schickard|Craters|-44.38|-54.58|206.0",
        "Langrenus|Craters|-8.86|60.90|132.0",
        "Petavius|Craters|-25.39|60.40|184.0",
        "Theophilus|Craters|-11.45|26.28|98.6",
        "Cyrillus|Craters|-13.20|24.00|98.0",
        "Catharina|Craters|-17.98|23.55|98.8",
        "Posidonius|Craters|31.88|29.99|95.0",
        "Aristoteles|Craters|50.24|17.32|87.6",
        "Eudoxus|Craters|44.27|16.23|67.0",
        "Manilius|Craters|14.45|9.06|38.0",
        "Proclus|Craters|16.10|46.84|27.0",
        "Tsiolkovskiy|Craters|-20.38|129.10|185.0",
        "Korolev|Craters|-4.00|-157.40|437.0",
        "Hertzsprung|Craters|2.60|-128.70|570.0",
        "Mendeleev|Craters|5.70|140.90|313.0",
        "Gagarin|Craters|-20.20|149.20|262.0",
        "Daedalus|Craters|-5.90|179.40|93.0",
        "Apollo|Craters|-36.10|-151.80|524.0",
        "Birkhoff|Craters|58.90|-146.10|345.0",
        "Dorsa Smirnov|Dorsa|27.33|25.34|156.0",
        "Dorsa Lister|Dorsa|20.13|23.96|201.0",
        "Dorsa Aldrovandi|Dorsa|24.10|28.50|123.0",
        "Dorsa Stille|Dorsa|27.50|-19.30|125.0",
        "Dorsum Oppel|Dorsa|18.70|52.60|300.0",
        "Lacus Somniorum|Lacus|38.00|29.20|384.0",
        "Lacus Mortis|Lacus|45.00|27.20|151.0",
        "Lacus Excellentiae|Lacus|-35.40|-44.00|184.0",
        "Lacus Temporis|Lacus|45.90|58.40|117.0",
        "Lacus Veris|Lacus|-16.50|-86.10|396.0",
        "Lacus Solitudinis|Lacus|-27.80|104.30|139.0",
        "Apollo 11|Mission Landing|0.67|23.47|0",
        "Apollo 12|Mission Landing|-3.01|-23.42|0",
        "Apollo 14|Mission Landing|-3.65|-17.47|0",
        "Apollo 15|Mission Landing|26.13|3.63|0",
        "Apollo 16|Mission Landing|-8.97|15.50|0",
        "Apollo 17|Mission Landing|20.19|30.77|0",
        "Luna 9|Mission Landing|7.08|-64.37|0",
        "Luna 16|Mission Landing|-0.68|56.30|0",
        "Luna 17|Mission Landing|38.24|-35.00|0",
        "Luna 24|Mission Landing|12.71|62.21|0",
        "Surveyor 1|Mission Landing|-2.47|-43.34|0",
        "Surveyor 7|Mission Landing|-41.01|-11.41|0",
        "Cone|Landing site names|-3.63|-17.43|0.34",
        "North Ray|Landing site names|-8.82|15.48|0.95",
        "South Ray|Landing site names|-9.13|15.38|0.7",
        "Camelot|Landing site names|20.19|30.72|0.6",
        "Shorty|Landing site names|20.19|30.61|0.11",
        "Spur|Landing site names|26.08|3.66|0.1",
        "Head|Landing site names|-3.00|-23.43|0.1",
        "Mare Imbrium|Maria|32.80|-15.60|1146.0",
        "Mare Serenitatis|Maria|28.00|17.50|707.0",
        "Mare Tranquillitatis|Maria|8.50|31.40|873.0",
        "Mare Crisium|Maria|17.00|59.10|556.0",
        "Mare Fecunditatis|Maria|-7.80|51.30|909.0",
        "Mare Nectaris|Maria|-15.20|35.50|333.0",
        "Mare Nubium|Maria|-21.30|-16.60|715.0",
        "Mare Humorum|Maria|-24.40|-38.60|389.0",
        "Mare Frigoris|Maria|56.00|1.40|1446.0",
        "Mare Vaporum|Maria|13.30|3.60|242.0",
        "Mare Orientale|Maria|-19.40|-92.80|294.0",
        "Mare Moscoviense|Maria|27.30|147.90|276.0",
        "Mare Ingenii|Maria|-33.70|163.50|318.0",
        "Montes Apenninus|Montes|18.90|-3.70|401.0",
        "Montes Caucasus|Montes|38.40|10.00|445.0",
        "Montes Alpes|Montes|48.40|-0.60|281.0",
        "Montes Carpatus|Montes|14.50|-24.40|361.0",
        "Montes Jura|Montes|47.10|-34.00|422.0",
        "Montes Haemus|Montes|19.90|13.00|560.0",
        "Mons Piton|Montes|40.60|-1.10|25.0",
        "Mons Pico|Montes|45.70|-8.90|25.0",
        "Montes Rook|Montes|-20.60|-82.50|791.0",
        "Oceanus Procellarum|Oceanus|18.40|-57.40|2568.0",
        "Palus Putredinis|Paludes|26.50|0.40|161.0",
        "Palus Epidemiarum|Paludes|-32.00|-28.20|286.0",
        "Palus Somni|Paludes|14.10|45.00|143.0",
        "Planitia Descensus|Planitiae|7.10|-64.40|0",
        "Catena Davy|Catenae|-11.00|-6.60|47.0",
        "Catena Abulfeda|Catenae|-16.90|17.20|210.0",
        "Catena Humboldt|Catenae|-21.90|84.60|162.0",
        "Catena Littrow|Catenae|22.20|29.40|9.0",
        "Catena Mendeleev|Catenae|5.70|139.40|143.0",
        "Promontorium Agarum|Promontoria|13.90|65.70|62.0",
        "Promontorium Heraclides|Promontoria|40.30|-33.20|50.0",
        "Promontorium Laplace|Promontoria|46.80|-25.50|50.0",
        "Promontorium Kelvin|Promontoria|-27.00|-33.00|50.0",
        "Promontorium Fresnel|Promontoria|28.80|4.70|20.0",
        "Rima Hadley|Rimae|25.00|3.10|80.0",
        "Rima Ariadaeus|Rimae|6.40|14.00|220.0",
        "Rima Hyginus|Rimae|7.70|7.80|220.0",
        "Rimae Triesnecker|Rimae|5.10|4.60|215.0",
        "Rima Sirsalis|Rimae|-15.70|-61.70|426.0",
        "Rimae Hippalus|Rimae|-24.80|-29.20|240.0",
        "Rupes Recta|Rupes|-22.10|-7.80|134.0",
        "Rupes Altai|Rupes|-24.30|22.60|427.0",
        "Rupes Cauchy|Rupes|9.00|37.00|120.0",
        "Rupes Liebig|Rupes|-24.30|-46.00|180.0",
        "Sinus Iridum|Sinus|44.10|-31.50|236.0",
        "Sinus Medii|Sinus|2.40|1.70|335.0",
        "Sinus Roris|Sinus|54.00|-56.60|202.0",
        "Sinus Aestuum|Sinus|10.90|-8.80|290.0",
        "Sinus Asperitatis|Sinus|-3.80|27.40|206.0",
        "Sinus Concordiae|Sinus|10.80|43.20|142.0",
        "Vallis Alpes|Valles|49.20|3.60|166.0",
        "Vallis Schroteri|Valles|26.20|-50.80|168.0",
        "Vallis Rheita|Valles|-42.50|51.50|445.0",
        "Vallis Snellius|Valles|-31.10|56.00|592.0",
        "Vallis Bouvard|Valles|-38.30|-83.10|284.0",
        "Vallis Planck|Valles|-58.40|126.10|451.0"
    };

    /** Sets the type, as LunarAtlas passes it, that searchDatabase looks for. */
    public void setFeatureType(String featuretype) {
        // Nothing is checked here; a null type makes every equals test false, so each search
        // returns the dash lines.
        this.featuretype = featuretype;
    }

    /**
     * Finds the feature of the current type, on the hemisphere facing the origin, whose projected
     * position lies nearest the pixel (x, y) and within its projected radius, or 5 px of it for
     * small features. Returns its name, type, latitude, longitude and diameter, one per line, or
     * "Lat:  -" lines when nothing is near.
     */
    public String searchDatabase(double x, double y, double radius, double originx, double originy) {
        // Stays null until a record qualifies, then holds the split fields of the best one so far.
        String[] found = null;
        // Starting at the largest double lets the first qualifying record always win.
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < database.length; i++) {
            // Every record must have five fields, or parts[4] below throws
            // ArrayIndexOutOfBoundsException; names may hold spaces but no pipe.
            String[] parts = database[i].split("\\|");
            // Both coordinates are parsed before the type test, so a malformed number in any
            // record throws NumberFormatException on every search, whatever the type.
            double lat = Double.parseDouble(parts[2]);
            double lon = Double.parseDouble(parts[3]);
            // The || short-circuits, so the visibility test only runs for records of the wanted
            // type. Note that longitude is passed before latitude, the reverse of the record
            // order.
            if (!parts[1].equals(featuretype) || !ortho.isPointVisible(lon, lat, originx, originy)) continue;
            // The radius passed in is the disc radius that both forwardPoints and the reach below
            // scale by. The distance is measured from the returned point to the pixel.
            double distance = ortho.forwardPoints(radius, lon, lat, originx, originy).distance(x, y);
            // Half the diameter, scaled from Moon kilometres to disc units, gives the feature's
            // reach. For a 500 px disc, Copernicus at 96.1 km gets 500*48.05/1737.4 ≈ 13.83 px and
            // Mare Imbrium gets about 164.9 px. Landing sites, stored with diameter 0, fall back
            // to the 5 px floor.
            double reach = Math.max(5.0, radius * Double.parseDouble(parts[4]) / 2.0 / moonradius);
            // The strict < keeps the earlier record when two are equally near. The nearest centre
            // wins, not the smallest feature, so a click inside one lake but close to another's
            // centre reports the other.
            if (distance <= reach && distance < nearest) {
                nearest = distance;
                found = parts;
            }
        }
        // The two spaces after each label match the spacing of the found result, so both outputs
        // line up the same way.
        if (found == null) return "Lat:  -\nLon:  -";
        // The name line has no label. Latitude and longitude pass through round as doubles, so
        // 45.00 prints as "45.0" and -43.31 as "-43.31". The diameter is the stored text as is, so
        // landings show "0 km".
        return found[0] + "\nType: " + found[1]
            + "\nLat:  " + round(Double.parseDouble(found[2]), 2)
            + "\nLon:  " + round(Double.parseDouble(found[3]), 2)
            + "\nDiameter: " + found[4] + " km";
    }

    /**
     * Builds a fresh array on every call, so callers may change their copy without affecting later
     * calls. Each entry is "name|description|code", and the entries are ordered by the two-letter
     * code.
     */
    public String[] getLunarDescriptors() {
        // The size must equal the number of entries below. One more assignment without raising it
        // throws ArrayIndexOutOfBoundsException, and any slot left unassigned stays null.
        String[] descriptor = new String[48];

        // Splitting an entry with String.split needs "\\|", because a bare "|" is an empty regex
        // alternation.
        descriptor[0] = "Craters|A circular depression|AA";
        // Each index is the entry's position in code order. Inserting a descriptor in the middle
        // means renumbering every later line and raising the array size.
        descriptor[1] = "Albedo Features|Geographic area distinguished by amount of reflected light|AL";
        descriptor[2] = "Astra|Radial-patterned features on Venus|AS";
        descriptor[3] = "Catenae|Chain of craters|CA";
        descriptor[4] = "Cavi|Hollows, irregular steep-sided depressions usually in arrays or clusters|CB";
        descriptor[5] = "Chaos|Distinctive area of broken terrain|CH";
        descriptor[6] = "Chasmata|A deep, elongated, steep-sided depression|CM";
        descriptor[7] = "Colles|Small hills or knobs|CO";
        descriptor[8] = "Coronae|Ovoid-shaped feature|CR";
        descriptor[9] = "Dorsa|Ridge|DO";
        descriptor[10] = "Eruptive Centers|Active volcanic centers on Io|ER";
        descriptor[11] = "Faculae|Bright spot|FA";
        descriptor[12] = "Flexus|A very low curvilinear ridge with a scalloped pattern|FE";
        descriptor[13] = "Fluctus|Flow terrain|FL";
        descriptor[14] = "Fossae|Long, narrow, shallow depression|FO";
        descriptor[15] = "Farra|Pancake-like structure, or a row of such structures|FR";
        descriptor[16] = "Labes|Landslide|LA";
        descriptor[17] = "Labyrinthi|Complex of intersecting valleys|LB";
        descriptor[18] = "Lacus|Lake; small plain|LC";
        descriptor[19] = "Lenticulae|Small dark spots on Europa|LE";
        // This name matches the type field of the site records exactly, spaces and case included,
        // which is what a search for these records needs.
        descriptor[20] = "Landing site names|Lunar features at or near Apollo landing sites|LF";
        descriptor[21] = "Large ringed features|Cryptic ringed features|LG";
        descriptor[22] = "Lineae|A dark or bright elongate marking, may be curved or straight|LI";
        descriptor[23] = "Lingula, lingulae|Extension of plateau having rounded lobate or tongue-like boundaries|LN";
        descriptor[24] = "Maculae|Dark spot, may be irregular|MA";
        // Ordering by code rather than name puts Maria (ME) between Maculae (MA) and Mensae (MN).
        descriptor[25] = "Maria|Sea; large circular plain|ME";
        descriptor[26] = "Mensae|A flat-topped prominence with cliff-like edges|MN";
        descriptor[27] = "Montes|Mountain|MO";
        descriptor[28] = "Oceanus|A very large dark area on the moon|OC";
        descriptor[29] = "Paludes|Swamp; small plain|PA";
        descriptor[30] = "Paterae|An irregular crater, or a complex one with scalloped edges|PE";
        descriptor[31] = "Planitiae|Low plain|PL";
        descriptor[32] = "Plana|Plateau or high plain|PM";
        descriptor[33] = "Promontoria|Cape; headland promontoria|PR";
        descriptor[34] = "Plume|Cryo-volcanic features on Triton|PU";
        descriptor[35] = "Regiones|A large area marked by reflectivity or color distinctions from adjacent areas, or a broad geographic region|RE";
        descriptor[36] = "Rimae|Fissure|RI";
        descriptor[37] = "Reticula|reticular (netlike) pattern on Venus|RT";
        descriptor[38] = "Rupes|Scarp|RU";
        descriptor[39] = "Scopuli|Lobate or irregular scarp|SC";
        descriptor[40] = "Sinus|Bay; small plain|SI";
        descriptor[41] = "Sulci|Subparallel furrows and ridges|SU";
        descriptor[42] = "Terrae|Extensive land mass|TA";
        descriptor[43] = "Tesserae|Tile-like, polygonal terrain|TE";
        descriptor[44] = "Tholi|Small domical mountain or hill|TH";
        descriptor[45] = "Undae|Dunes|UN";
        descriptor[46] = "Valles|Valley|VA";
        // The last index, 47, fills the final slot of the 48, so no slot stays null.
        descriptor[47] = "Vastitates|Extensive plain|VS";

        // The array is never cached, so each caller gets its own.
        return descriptor;
    }

    /**
     * Scales, rounds half up and scales back, e.g. round(3.14159, 2) gives 314.159, then 314, then
     * 3.14. A negative dp rounds to tens, and a scaled value beyond the long range clamps.
     */
    private double round(double num, int dp) {
        // Math.round returns a long, and dividing by the double power gives the double back.
        // Halves round toward positive infinity, so round(-0.125, 2) scales to -12.5, rounds to
        // -12 and gives -0.12. Binary fractions can fall just short of a half, as 1.005*100 is
        // 100.49999999999999, which gives 1.0.
        return Math.round(num * Math.pow(10, dp))/Math.pow(10, dp);
    }

}
