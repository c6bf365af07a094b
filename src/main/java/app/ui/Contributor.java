/*
 * Lists contributors, each tied to one ElementKey, and answers whether a given key belongs to any
 * of them. Keys come from ElementKey constants or from ofCodes strings in id,category,type order,
 * so "1,173966,11" means id 1, category 173966 and type 11.
 */
package app.ui;

public enum Contributor {

  DOMINIK(ElementKey.USER_1_2),
  LUZIUS(ElementKey.USER_41_2),
  ROGER(ElementKey.USER_431_2),
  FABIUS(ElementKey.USER_1_9726),
  OONA(ElementKey.USER_1_611),
  SUSHI(ElementKey.USER_1_580),
  CAROLA(ElementKey.USER_621_64090),
  DARIO(ElementKey.USER_13_266267),
  THOMAS(ElementKey.USER_1_212150),
  ALEX(ElementKey.USER_1_202910),
  BERND(ElementKey.ofCodes("294367,234427,11")),
  MARCEL(ElementKey.ofCodes("1,173966,11")),
  JONAS(ElementKey.ofCodes("3,465638,11")),
  MARIUS(ElementKey.ofCodes("1,200855,11")),
  ANDREI(ElementKey.ofCodes("3,422259,11")),
  NMAT(ElementKey.ofCodes("4573,6351,11")),
  BAGELCAT(ElementKey.ofCodes("781,15192,11")),
  BERND_GOTTSCHLICH(ElementKey.ofCodes("294367,234427,11")),
  PASCALHERBERT(ElementKey.ofCodes("2434,5881,11")),
  SUKRIM(ElementKey.ofCodes("147,1437,11")),
  DEATHBOB(ElementKey.ofCodes("1,10920,11")),
  POSATIV(ElementKey.ofCodes("191,25989,11")),
  TSUKASA(ElementKey.ofCodes("6059,16526,11")),
  SLUG104(ElementKey.ofCodes("1,57881,11")),
  VANMASH(ElementKey.ofCodes("2281,29677,11")),
  DARIUSZ(ElementKey.ofCodes("2671,86521,11")),
  GTAVARES(ElementKey.ofCodes("51,9844,11")),
  IOSTREAM(ElementKey.ofCodes("1066,18500,11")),
  DIMETCHARLENE(ElementKey.ofCodes("1,7413,11")),
  JCMAG(ElementKey.ofCodes("1,10868,11")),
  WILDPROVIDER(ElementKey.ofCodes("41,67402,11")),
  RUFLIN(ElementKey.ofCodes("4731,4965,11")),
  LORDANTONY(ElementKey.ofCodes("1,147743,11")),
  RAWKUS(ElementKey.ofCodes("1,514,11")),
  TREBOR(ElementKey.ofCodes("1,33447,11")),
  MASSIMOMUZZI(ElementKey.ofCodes("1,79967,11")),
  FRANCODALMOLIN(ElementKey.ofCodes("9649,462,11")),
  JELE(ElementKey.ofCodes("1,7472,11")),
  NOSTAR(ElementKey.ofCodes("13,35020,11")),
  BERNAT(ElementKey.ofCodes("3,539624,11")),

  ;


  /**
   * Matched through ElementKey.equals, so id, category and type must all agree; hashCode plays no
   * part because the lookup is a linear scan.
   */
  private ElementKey key;

  Contributor(ElementKey key) {
    this.key = key;
  }

  /**
   * Returns on the first equal key. Two constants sharing a key give the same true result. A null
   * key yields false, because equals rejects anything that is not an ElementKey.
   */
  public static boolean isContributor(ElementKey key) {
    for(Contributor contributor: Contributor.values()) {
      if(contributor.key.equals(key)) {
        return true;
      }
    }
    return false;
  }
}
