/*
 * Decides whether a file matches a user-given pattern list and serialises that list as a
 * TypedRecord2 body. The constructor splits a list on semicolons and commas into name tokens, kept
 * in includes, and tokens with a slash or backslash, kept in excludes; a string starting with
 * "<regex>" becomes a single regex include. matches tests the name against includes, turned into
 * regular expressions lazily, and otherwise compares the File with each path in excludes. readBody
 * and writeBody carry both arrays as keyed chunks and leave out null arrays.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilePatternFilter extends TypedRecord2{

    private static final Logger log = LoggerFactory.getLogger(FilePatternFilter.class);
    private String[] includes;
    private String[] excludes;
    private Pattern[] compiled;

    /**
     * pattern must not be null, since startsWith is called on it; parse handles null and empty
     * input.
     */
    public FilePatternFilter(String pattern) throws ErrorEvent{
        if(!pattern.startsWith("<regex>")){
            java.util.StringTokenizer st = new java.util.StringTokenizer(pattern, ";,");
            ArrayList<String> f = new ArrayList<String>();
            ArrayList<String> ex = new ArrayList<String>();
            while(st.hasMoreTokens()){
                // Example: "*.txt; docs/a.log" gives the include *.txt and the exclude docs/a.log.
                String a = st.nextToken().trim();
                if(a.indexOf('\\') < 0 && a.indexOf('/') < 0)
                    f.add(a);
                else
                    ex.add(a);
            }
            // includes is an empty array, not null, when no name token was given.
            this.includes = f.toArray(new String[0]);
            // An empty list is stored as null, which both isExcluded and writeBody check for.
            this.excludes = ex.isEmpty() ? null : ex.toArray(new String[0]);
        }else{
            try{
                // This compiles only to validate, so a bad pattern fails now as ErrorEvent.
                // The prefixed string is kept, and toRegex strips the prefix later.
                Pattern.compile(pattern.substring("<regex>".length()));
                this.includes = new String[]{pattern};
                this.excludes = null;
            }catch(java.util.regex.PatternSyntaxException e){
                throw new ErrorEvent(e);
            }
        }
    }

    public static FilePatternFilter parse(String asString) throws ErrorEvent{
        // Null or empty input yields no filter rather than an error.
        return asString == null || asString.equals("") ? null : new FilePatternFilter(asString);
    }

    private boolean isExcluded(File f){
        if(f == null || excludes == null)
            return false;
        for(String a : excludes)
            if(new File(a).equals(f))
                return true;
        return false;
    }

    public boolean matches(File f, String name){
        // The whole name must match, so *.txt does not match a.txt.bak.
        for(Pattern p : compiledPatterns())
            if(p != null && p.matcher(name).matches())
                return true;
        // When no include matches, the result is the path comparison.
        return isExcluded(f);
    }

    private Pattern[] compiledPatterns(){
        // Compiled lazily and cached. An invalid pattern is logged and leaves a null slot, which
        // matches skips.
        if(compiled == null){
            // Requires includes to be set, either by the pattern constructor or by readBody.
            compiled = new Pattern[includes.length];
            for(int i = 0; i < compiled.length; i++){
                try{
                    compiled[i] = Pattern.compile(toRegex(includes[i]));
                }catch(PatternSyntaxException e){
                    log.error("Invalid regex: " + includes[i], e);
                }
            }
        }
        return compiled;
    }

    private String toRegex(String pattern){
        if(pattern.startsWith("<regex>"))
            return pattern.substring("<regex>".length());
        // Example: a.b*.txt becomes a\.b*\.txt here and a\.b.*\.txt after the star is replaced;
        // the star is not in this list, so it survives escaping.
        for(char c : ".(){}^$+?|,[]".toCharArray()){
            pattern = pattern.replace(c + "", "\\" + c);
        }
        return pattern.replace("*", ".*");
    }

    public String describe() throws ItemException{
        // Includes come first, then excludes, joined by comma and space; a regex include keeps its
        // prefix.
        String r = "";
        for(String i : includes)
            r = r.length() == 0 ? i : r + ", " + i;
        if(excludes != null)
            for(String e : excludes)
                r = r.length() == 0 ? e : r + ", " + e;
        return r;
    }

    @Override
    public boolean equals(Object other){
        if(!(other instanceof FilePatternFilter))
            return false;
        FilePatternFilter o = (FilePatternFilter)other;
        return ArrayUtils.equals(o.includes, includes) && ArrayUtils.equals(o.excludes, excludes);
    }

    @Override
    public int hashCode(){
        // Arrays.hashCode gives 0 for a null array, so a filter without excludes hashes as its
        // includes alone.
        return Arrays.hashCode(includes) ^ Arrays.hashCode(excludes);
    }

    @Override
    public short getType(){
        return 1417;
    }

    /**
     * Empty filter for readBody to fill.
     */
    public FilePatternFilter(){}

    @Override
    public int readBody(java.nio.ByteBuffer buf){
        int version = super.readBody(buf);
        byte fields = buf.get();
        for(int i = 0; i < fields; i++){
            int len = Codec2.readChunkLength(buf);
            int key = buf.getInt();
            int pos = buf.position();
            switch(key){
                case -746923303:
                    // An array chunk holds a count followed by that many strings; it replaces the
                    // field rather than adding to it.
                    int excludesArrayLen = Codec2.readCount(buf);
                    excludes = new String[excludesArrayLen];
                    for(int j = 0; j < excludesArrayLen; j++){
                        excludes[j] = Codec2.readString(buf);
                    }
                    break;
                case 745536613:
                    int includesArrayLen = Codec2.readCount(buf);
                    includes = new String[includesArrayLen];
                    for(int j = 0; j < includesArrayLen; j++){
                        includes[j] = Codec2.readString(buf);
                    }
                    break;
                default:
                    addChunk(buf, len, key, version);
                    break;
            }
            skipChunkRemainder(buf, pos, len, key);
        }
        return version + 1;
    }

    @Override
    public int writeBody(java.nio.ByteBuffer buf){
        int version = super.writeBody(buf);
        byte fields = (byte)0;
        int fieldsPos = writePlaceholder(buf);
        // Each array is written only when non-null, so the count is at most two.
        if(includes != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, 745536613);
            Codec2.writeCount(includes.length, buf);
            for(String a : includes)
                Codec2.writeString(a, buf);
            patchLength(buf, pos);
        }
        if(excludes != null){
            fields++;
            int pos = writeHeaderPlaceholder(buf, -746923303);
            Codec2.writeCount(excludes.length, buf);
            for(String a : excludes)
                Codec2.writeString(a, buf);
            patchLength(buf, pos);
        }
        writeLevels(buf, fields, fieldsPos, version);
        return version + 1;
    }
}
