/*
 * Declares the same 128 public static String fields as TextBlockA, with its own independent
 * storage, so writing TextBlockB.textAa leaves TextBlockA.textAa and TextBlockC.textAa unchanged.
 * There are no methods or initializers: every field reads as null until some code assigns it, and
 * the class itself never writes any of them. Values are shared program-wide and can be replaced at
 * any time by any caller.
 */
package util001.framework.init;

/**
 * Instances can be created through the implicit constructor, but they carry no state, because
 * every member is static.
 */
public class TextBlockB {
	/**
	 * Letters A through X each get three fields, with suffixes a, A and B, 72 in all. Names differ
	 * by case alone, as textAA and textaA do, and are still distinct fields.
	 */
	public static String textAa; public static String textAA; public static String textAB;
	public static String textBa; public static String textBA; public static String textBB;
	public static String textCa; public static String textCA; public static String textCB;
	public static String textDa; public static String textDA; public static String textDB;
	public static String textEa; public static String textEA; public static String textEB;
	public static String textFa; public static String textFA; public static String textFB;
	public static String textGa; public static String textGA; public static String textGB;
	public static String textHa; public static String textHA; public static String textHB;
	public static String textIa; public static String textIA; public static String textIB;
	public static String textJa; public static String textJA; public static String textJB;
	public static String textKa; public static String textKA; public static String textKB;
	public static String textLa; public static String textLA; public static String textLB;
	public static String textMa; public static String textMA; public static String textMB;
	public static String textNa; public static String textNA; public static String textNB;
	public static String textOa; public static String textOA; public static String textOB;
	public static String textPa; public static String textPA; public static String textPB;
	public static String textQa; public static String textQA; public static String textQB;
	public static String textRa; public static String textRA; public static String textRB;
	public static String textSa; public static String textSA; public static String textSB;
	public static String textTa; public static String textTA; public static String textTB;
	public static String textUa; public static String textUA; public static String textUB;
	public static String textVa; public static String textVA; public static String textVB;
	public static String textWa; public static String textWA; public static String textWB;
	public static String textXa; public static String textXA; public static String textXB;
	/**
	 * Y and Z have only the a and A suffixes, so code that follows the three-per-row pattern and
	 * expects textYB or textZB will not compile.
	 */
	public static String textYa; public static String textYA;
	public static String textZa; public static String textZA;
	
	/**
	 * The lowercase rows hold two fields per letter, 52 in total. Reading any of them before it is
	 * assigned yields null, not an empty string.
	 */
	public static String textaa; public static String textaA;
	public static String textba; public static String textbA;
	public static String textca; public static String textcA;
	public static String textda; public static String textdA;
	public static String textea; public static String texteA;
	public static String textfa; public static String textfA;
	public static String textga; public static String textgA;
	public static String textha; public static String texthA;
	public static String textia; public static String textiA;
	public static String textja; public static String textjA;
	public static String textka; public static String textkA;
	public static String textla; public static String textlA;
	public static String textma; public static String textmA;
	public static String textna; public static String textnA;
	public static String textoa; public static String textoA;
	public static String textpa; public static String textpA;
	public static String textqa; public static String textqA;
	public static String textra; public static String textrA;
	public static String textsa; public static String textsA;
	public static String textta; public static String texttA;
	public static String textua; public static String textuA;
	public static String textva; public static String textvA;
	public static String textwa; public static String textwA;
	public static String textxa; public static String textxA;
	public static String textya; public static String textyA;
	public static String textza; public static String textzA;
}
