/*
 * Transliterates each character by finding its lowercase form in one Cyrillic string and taking
 * the Latin spelling at the same index, so both tables must keep the same 33 entries in the same
 * order.
 */
package com.valvitro.first.tools;

/**
 * Writes a Cyrillic (Russian) name in Latin letters for the bracelet's screen; other characters
 * pass unchanged.
 */
public class Translit {

    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y",
            "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch",
            "", "y", "", "e", "yu", "ya"};

    public static String getTranslit(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            int i = CYRILLIC.indexOf(Character.toLowerCase(c));
            if (i < 0) {
                result.append(c);
            } else if (Character.isUpperCase(c) && !LATIN[i].isEmpty()) {
                // Only the first Latin letter is capitalised: 'Щ' finds 'щ' at index 26, "shch",
                // giving "Shch". The hard and soft signs map to "", so they vanish in either case.
                result.append(Character.toUpperCase(LATIN[i].charAt(0))).append(LATIN[i].substring(1));
            } else {
                result.append(LATIN[i]);
            }
        }
        return result.toString();
    }
}
