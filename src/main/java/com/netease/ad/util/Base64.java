/*
 * Encodes bytes as padded Base64 text using the 64-character alphabet below.
 */
package com.netease.ad.util;

public class Base64 {
   
   private static final char ALPHABET[] = 
       "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
       .toCharArray();
   

     /**
       **  Translates the specified byte array into Base64 string.
       **  
       **  @param buf the byte array (not null)
       **  @return the translated Base64 string (not null)
       **/
       public static String encodeBase64 ( byte[] buf ) {
         int size = buf.length;
         StringBuffer strb = new StringBuffer(buf.length*3/2);
         int end = size - 3;
         int i;
         int n;
         // Each full group of three bytes becomes one 24-bit number, which is split into four
         // 6-bit indexes. For example, bytes 77, 97, 110 give n = 5071214, indexes 19, 22, 5, 46,
         // and the output TWFu.
         for ( i = 0; i <= end; i += 3 ) {
             n = (buf[i]&0xff) << 16 | (buf[i+1]&0xff) << 8 | buf[i+2]&0xff;
         	strb.append(ALPHABET[n>>18&0x3f]);
        	strb.append(ALPHABET[n>>12&0x3f]);
        	strb.append(ALPHABET[n>>6&0x3f]);
        	strb.append(ALPHABET[n&0x3f]);
         }
         // After the loop, i points at the first unconsumed byte. Two leftover bytes add one '='
         // sign and one leftover byte adds two. With no leftover nothing is added, so an empty
         // array gives an empty string.
         if (i == size - 2) {
                 n = (buf[i]&0xff) << 16;
                 i++;
                 n |= (buf[i]&0xff) << 8;
                 strb.append(ALPHABET[n>>18&0x3f]);
                 strb.append(ALPHABET[n>>12&0x3f]);
                 strb.append(ALPHABET[n>>6&0x3f]);
                 strb.append("=");
         } else if (i == size - 1) {
                 n = (buf[i]&0xff) << 16;
                 strb.append(ALPHABET[n>>18&0x3f]);
                 strb.append(ALPHABET[n>>12&0x3f]);
                 strb.append("==");
         }
         
         return strb.toString() ;
   
   }

}
