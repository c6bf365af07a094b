/*
 * Record holding an optional language string, which yields the user's Locale and is persisted as a
 * tagged chunk. On macOS, or when flagTwo is set, the supported locale is returned directly and
 * the stored value is ignored. Otherwise the stored string is split into language and country at
 * its first underscore, and a missing string defaults to the supported locale's language. The
 * locale index and the language name are both derived from that Locale.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Locale;

public class LocaleProperty extends TypedRecord2 {

   private String language;
   
   public Locale getLocale() {
      if (LocaleUtil.isMacOs() || Flags.flagTwo) {
         return LocaleUtil.getSupportedLocale();
      } else {
         // With restoreMode set, every call overwrites the value from setLocale or from the stream.
         if (language == null || Flags.restoreMode) {
            language = LocaleUtil.getSupportedLocale().getLanguage();
         }
         // Example: "pt_BR" splits at index 2 into language "pt" and country "BR"; "de" has no
         // underscore and becomes a language-only locale.
         if (language.contains("_")) {
            int index = language.indexOf("_");
            String lang = language.substring(0, index);
            String country = language.substring(index + 1, language.length());
            return new Locale(lang, country);
         } else {
            return new Locale(language);
         }
         
      }
   }

   public String getLanguageName() {
      return LocaleConstants.allLocales[getLocaleIndex()].getLanguage();
   }

   public byte getLocaleIndex() {
      return LocaleUtil.localeIndex(getLocale());
   }
   
   public void setLocale(String language) {
      this.language = language;
   }
   
   public int readBody(ByteBuffer in) {
      int level = super.readBody(in);
      // The chunk count is a single signed byte, and writeBody emits 0 or 1.
      int N = in.get();
      for (int i = 0; i < N; i++) {
         int size = Codec2.readChunkLength(in);
         int type = in.getInt();
         int pos = in.position();
         switch (type) {
            // Chunk tag of the language field. It must match the tag written in writeBody.
            case -1097462182:
               language = Codec2.readString(in);
               break;
            default:
               addChunk(in, size, type, level);
         }
         // Unknown tags are kept through addChunk, and skipChunkRemainder moves past any unread
         // bytes, so extra chunks or extra bytes do not derail the chunks that follow.
         skipChunkRemainder(in, pos, size, type);
      }
      return level + 1;
   }

   public int writeBody(ByteBuffer out) {
      byte N = 0;
      int level = super.writeBody(out);
      int levelPos = writePlaceholder(out);
      if (language != null) {
         N++;
         // A null language writes no chunk, so reading the record back leaves the field null until
         // getLocale fills it in.
         int p = writeHeaderPlaceholder(out, -1097462182);
         Codec2.writeString(language, out);
         patchLength(out, p);
      }
      writeLevels(out, N, levelPos, level);
      return level + 1;
   }
   
   public short getType() {
      return 2507;
   }
}
