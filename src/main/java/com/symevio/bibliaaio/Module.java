/*
 * Module maps a module file name to a display name and a short label by matching it against fixed
 * tables chosen by extension. The constructor uppercases the name only to test the suffix, then
 * scans the matching files table. A hit at index i takes entry i from the matching names and
 * short-names tables; a miss uses the file name for all three. Instances sort by full name.
 */
package com.symevio.bibliaaio;

public class Module implements Comparable<Module>
{
    public static String BIBLE_EXTENSION = "BBL";
    public static String COMMENTARY_EXTENSION = "CMT";
    public static String DEVOTIONAL_EXTENSION = "DEV";
    public static String DICTIONARY_EXTENSION = "DIC";

    /**
     * Parallel table: bibleFiles[i], bibleNames[i] and bibleShortNames[i] describe the same Bible,
     * so all three hold 17 entries, and any insertion or reorder must be made in each at the same
     * index.
     */
    public static String[] bibleFiles =
        {
            "bla.bbl",
            "nblh.bbl",
            "bls.bbl",
            "dhh.bbl",
            "kjv.bbl",
            "lbla.bbl",
            "mkjv.bbl",
            "nvi.bbl",
            "rv2000.bbl",
            "rv60.bbl",
            "rv95.bbl",
            "rvg.bbl",
            "tla.bbl",
            "rv1909.bbl",
            "bad.bbl",
            "bpd.bbl",
            "ntv.bbl"
        };

    public static String[] bibleNames =
        {
            "Biblia Latinoamericana",
            "La Biblia de los Hispanos",
            "Biblia en Lenguaje Sencillo",
            "Dios habla hoy",
            "King James Version (strong)",
            "La Biblia de las Américas",
            "Modern King James Version",
            "La Nueva Versión Internacional",
            "Reina Valera 2000",
            "Reina Valera Revisión 1960",
            "Reina Valera Revisión 1995",
            "Reina Valera 2010",
            "Traducción Lenguaje Actual",
            "Reina Valera 1909",
            "Biblia al Día",
            "Biblia El pueblo de Dios",
            "Nueva Traducción Viviente"
        };

    public static String[] bibleShortNames =
        {
            "BLA",
            "NBLH",
            "BLS",
            "DHH",
            "KJV",
            "LBLA",
            "MKJV",
            "NVI",
            "RV200",
            "RV60",
            "RV95",
            "RVG",
            "TLA",
            "RV1909",
            "BAD",
            "BPD",
            "NTV"
        };

    /**
     * Parallel with dictionaryNames and dictionaryShortNames by index, 13 entries each; keep all
     * three aligned when editing.
     */
    public static String[] dictionaryFiles =
        {
            "arqueologico.dic",
            "concordancia.dic",
            "dbj.dic",
            "dbp.dic",
            "dicanec.dic",
            "dicc_fredy.dic",
            "geografia.dic",
            "hitchcock.dic",
            "mini_bio.dic",
            "ndbc.dic",
            "dondebuscar.dic",
            "religiones.dic",
            "nelson.dic"
        };

    public static String[] dictionaryNames =
        {
            "Diccionario Bíblico Arqueológico",
            "Concordancia",
            "Diccionario según la Biblia Jerusalén ",
            "Diccionario Bíblico Pastoral",
            "Diccionario de Anécdotas e Ilustraciones ",
            "Diccionario Bíblico Fredy",
            "Geografía Bíblica",
            "Diccionario de nombres Hitchcock's",
            "Mini Biografías",
            "Diccionario Bíblico Certeza",
            "Donde Buscarlo",
            "Diccionario de religiones",
            "Diccionario Nelson"
        };

    public static String[] dictionaryShortNames =
        {
            "ARQUEOLOGICO",
            "CONCORDANCIA",
            "DBJ",
            "DBP",
            "DICANEC",
            "FREDY",
            "GEO",
            "HITCHCOCK",
            "MINIBIO",
            "NDBC",
            "DONDE",
            "RELIG",
            "NELSO"
        };

    /**
     * Parallel with commentaryNames and commentaryShortNames by index, 9 entries each; the lookup
     * relies on equal lengths and matching order.
     */
    public static String[] commentaryFiles =
        {
            "diario_vivir.cmt",
            "henry.cmt",
            "jfb.cmt",
            "lbla.cmt",
            "mundo_hispano.cmt",
            "plenitud.cmt",
            "rv95.cmt",
            "siglo_xxi.cmt",
            "spurgeon.cmt"
        };

    public static String[] commentaryNames =
        {
            "Diario Vivir",
            "Comentario Biblia Matthew Henry",
            "Comentario Jamieson-Fausset-Brown",
            "Notas De La Biblia De Las Américas",
            "Comentario Bíblico Mundo Hispano",
            "Comentario De La Biblia Plenitud",
            "Notas De La Biblia RV 1995",
            "Comentario Bíblico SIGLO XXI",
            "Spurgeon (La Chequera)"
        };

    public static String[] commentaryShortNames =
        {
            "DV",
            "HENRY",
            "JFB",
            "NLBLA",
            "HISPANO",
            "PLENITU",
            "RV95",
            "SIG-XXI",
            "SPURGEON"
        };

    /**
     * Filled by the constructor. For a suffix other than .BBL, .DIC or .CMT (DEVOTIONAL_EXTENSION
     * included), only fileName gets a value and the other two remain null.
     */
    public String shortName, fileName, fullName;

    public Module(final String filename)
    {
        fileName = filename;
        int pos = -1;

        // The suffix test is case-insensitive, but the table lookup below uses equals. So
        // "RV60.BBL" passes this test, finds no entry and falls back to the raw name for every
        // field.
        if (fileName.toUpperCase().endsWith("." + BIBLE_EXTENSION))
        {
            // Linear search: on a match pos holds the index, otherwise the loop leaves pos equal
            // to the table length, which the next check turns into -1. Example: "rv60.bbl" stops
            // at pos 9, giving "Reina Valera Revisión 1960" and "RV60".
            for (pos = 0; pos < bibleFiles.length; pos++)
            {
                if (fileName.equals(bibleFiles[pos]))
                    break;
            }
            if (pos >= bibleFiles.length)
                pos = -1;

            if (pos >= 0)
            {
                this.fileName = bibleFiles[pos];
                this.fullName = bibleNames[pos];
                this.shortName = bibleShortNames[pos];
            }
            else
            {
                // For an unknown Bible file the name itself serves as file, full and short name,
                // so the module still displays and sorts.
                this.fileName = filename;
                this.fullName = filename;
                this.shortName = filename;
            }
        }
        else if (fileName.toUpperCase().endsWith("." + DICTIONARY_EXTENSION))
        {
            // Same search as for Bibles: "geografia.dic" stops at pos 6 and yields "Geografía
            // Bíblica" with short name "GEO".
            for (pos = 0; pos < dictionaryFiles.length; pos++)
            {
                if (fileName.equals(dictionaryFiles[pos]))
                    break;
            }
            if (pos >= dictionaryFiles.length)
                pos = -1;
            if (pos >= 0)
            {
                this.fileName = dictionaryFiles[pos];
                this.fullName = dictionaryNames[pos];
                this.shortName = dictionaryShortNames[pos];
            }
            else
            {
                this.fileName = filename;
                this.fullName = filename;
                this.shortName = filename;
            }
        }
        // This is a plain if rather than else if, but a name cannot end in both .CMT and another
        // suffix, so at most one branch assigns the fields.
        if (fileName.toUpperCase().endsWith("." + COMMENTARY_EXTENSION))
        {
            // Example: "henry.cmt" stops at pos 1 and yields "Comentario Biblia Matthew Henry" and
            // "HENRY".
            for (pos = 0; pos < commentaryFiles.length; pos++)
            {
                if (fileName.equals(commentaryFiles[pos]))
                    break;
            }
            if (pos >= commentaryFiles.length)
                pos = -1;
            if (pos >= 0)
            {
                this.fileName = commentaryFiles[pos];
                this.fullName = commentaryNames[pos];
                this.shortName = commentaryShortNames[pos];
            }
            else
            {
                this.fileName = filename;
                this.fullName = filename;
                this.shortName = filename;
            }
        }
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFullName()
    {
        return fullName;
    }

    /**
     * Orders modules by full name with String.compareTo, which compares UTF-16 code units and is
     * case-sensitive. So "Biblia Latinoamericana" sorts before "Dios habla hoy", and a fallback
     * name such as "x.bbl", starting in lowercase, sorts after every name that starts with an
     * uppercase ASCII letter.
     */
    @Override
    public int compareTo(Module other)
    {
        return this.getFullName().compareTo(other.getFullName());

    }
}
