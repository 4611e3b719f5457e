package com.ibm.ccd.services.spell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The spell-check lexicons, from the data file spell_lexicons.tsv (locale, dictionary name). */
public class SpellService {

    private static final List lexicons = new ArrayList();

    static {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    SpellService.class.getResourceAsStream("/spell_lexicons.tsv"), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    String[] row = line.split("\t");
                    String[] locale = row[0].split("_", 3);
                    lexicons.add(new CCDLexicon(new Locale(locale[0], locale.length > 1 ? locale[1] : "",
                            locale.length > 2 ? locale[2] : ""), row[1]));
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read spell_lexicons.tsv", e);
        }
    }

    /** The lexicons (CCDLexicon), in the file's order. */
    public static List getLexiconList() {
        return lexicons;
    }
}
