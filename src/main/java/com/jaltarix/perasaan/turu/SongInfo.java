/*
 * A bare pair of package-visible strings, artis and judul, with no behavior.
 */
package com.jaltarix.perasaan.turu;

public class SongInfo {
    String artis;
    String judul;
}
