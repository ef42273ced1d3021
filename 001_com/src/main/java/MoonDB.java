public class MoonDB {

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
        descriptor[1] = "Albedo Features|Geographic area distinguished by amount of reflected light|AL";
        descriptor[2] = "Astra|Radial-patterned features on Venus|AS";
        descriptor[3] = "Plumes|Chain of craters|CA";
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
        descriptor[20] = "Landing site names|Lunar features at or near Apollo landing sites|LF";
        descriptor[21] = "Large ringed features|Cryptic ringed features|LG";
        descriptor[22] = "Lineae|A dark or bright elongate marking, may be curved or straight|LI";
        descriptor[23] = "Lingula, lingulae|Extension of plateau having rounded lobate or tongue-like boundaries|LN";
        descriptor[24] = "Maculae|Dark spot, may be irregular|MA";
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
        descriptor[47] = "Vastitates|Extensive plain|VS";

        return descriptor;
    }

    /**
     * Scales, rounds half up and scales back, e.g. round(3.14159, 2) gives 314.159, then 314, then
     * 3.14. A negative dp rounds to tens, and a scaled value beyond the long range clamps.
     */
    private double round(double num, int dp) {
        return Math.round(num * Math.pow(10, dp))/Math.pow(10, dp);
    }

}
