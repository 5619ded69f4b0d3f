/*
 * Defines the bit masks of the two chat user flag words and the helpers that move those words
 * between int values and 4-byte little-endian arrays. flagToSplit turns raw '|'-separated decimal
 * text into two such arrays. check(byte[], int) turns an array back into an int through toLong,
 * and check(int, int) then tests the mask. The first word carries the LIVECHAT_USERFLAG_* bits and
 * the second the LIVECHAT_USERFLAG2_* bits.
 */
package com.pelvanex.mobile.sdk.chat.datas;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * userFlag 정의
 */

public class ChatFlag {

  /**
   * Masks for the first flag word, one bit each, tested with check; a flag value may carry several
   * at once, e.g. 0x24 is BJ plus FANCLUB.
   */
  public static final int LIVECHAT_USERFLAG_ADMIN = 0x00000001;
  public static final int LIVECHAT_USERFLAG_HIDDEN = 0x00000002;
  public static final int LIVECHAT_USERFLAG_BJ = 0x00000004;
  public static final int LIVECHAT_USERFLAG_DUMB = 0x00000008;
  public static final int LIVECHAT_USERFLAG_GUEST = 0x00000010;
  public static final int LIVECHAT_USERFLAG_FANCLUB = 0x00000020;
  public static final int LIVECHAT_USERFLAG_AUTOMANAGER = 0x00000040;
  public static final int LIVECHAT_USERFLAG_MANAGERLIST = 0x00000080;
  public static final int LIVECHAT_USERFLAG_SUBBJ = 0x00000100;
  public static final int LIVECHAT_USERFLAG_FEMALE = 0x00000200; //성별(여성)
  public static final int LIVECHAT_USERFLAG_AUTODUMB = 0x00000400; //비속어등으로 인한 자동 dumb 처리
  public static final int LIVECHAT_USERFLAG_DUMB_BLIND = 0x00000800; //dumb처리시 글 가리기
  public static final int LIVECHAT_USERFLAG_DOBAE_BLIND = 0x00001000;//도배시 글 가리기
  public static final int LIVECHAT_USERFLAG_EXITUSER = 0x00002000;//이미 퇴장처리되었으나 재입장 하려는 유저
  public static final int LIVECHAT_USERFLAG_MOBILE = 0x00004000;//모바일 사용자
  public static final int LIVECHAT_USERFLAG_TOPFAN = 0x00008000;//상위 팬클럽
  public static final int LIVECHAT_USERFLAG_QUICKVIEW = 0x00080000;//기간 QuickView 중
  /**
   * As an int literal this is the sign bit, so the constant is negative; check still works because
   * it compares bits, not magnitudes.
   */
  public static final int LIVECHAT_USERFLAG_NOTITOPFAN = 0x80000000;//상위 팬 알림
  public static final int LIVECHAT_USERFLAG_NOTIVODBALLOON = 1 << 30;//VOD풍선 알림
  public static final int LIVECHAT_USERFLAG_REALNAME = 0x00010000;//실명인증
  public static final int LIVECHAT_USERFLAG_NODIRECT = 0x00020000;//다이렉트 사용 못함
  public static final int LIVECHAT_USERFLAG_GLOBAL_APP = 0x00040000;//글로벌 채팅
  public static final int LIVECHAT_USERFLAG_SUB_72 = 1 << 25;
  public static final int LIVECHAT_USERFLAG_SUB_84 = 1 << 26;
  public static final int LIVECHAT_USERFLAG_MOBILEWEB = 1 << 23;
  public static final int LIVECHAT_USERFLAG_CHROMECAST = 1 << 21;
  public static final int LIVECHAT_USERFLAG_FOLLOWER = 1 << 28;//팔로우
  public static final int LIVECHAT_USERFLAG_MBCLITYPE = 1 << 29;
  public static final int LIVECHAT_USERFLAG_DOBAE_BLIND2 = 1 << 24; //webcp 블라인드
  /**
   * 1048576 is 1 << 20, the same bit position that FOLLOW_TIER3 uses in the second word.
   */
  public static final int LIVECHAT_USERFLAG_SPTR_STICKER = 1048576;  // 후원 스티커 유저
  public static final int LIVECHAT_USERFLAG_ABSOLEXITUSER = 1 << 22;//완전퇴장

  /**
   * 유저 타입
   */
  public static final int CHAT_USER_TYPE_CHAT_GUARD = 1;// 채팅지킴이
  public static final int CHAT_USER_TYPE_MANAGER = 2; // 매니저 또는 잠수매니저
  public static final int CHAT_USER_TYPE_BJ = 3;// BJ
  public static final int CHAT_USER_TYPE_NORMAL = 4;// 그 외 사람들

  /**
   * Masks for the second flag word. Their bit positions reuse those of the first word, so a mask
   * only means something when checked against the word it belongs to; NOSUPERCHAT and SUB_60 are
   * both 1 << 6, so checking for either also matches the other.
   */
  public static final int LIVECHAT_USERFLAG2_GLOBAL_PC = 1; //글로벌 PC사용자
  public static final int LIVECHAT_USERFLAG2_ATAG_ALLOW_USER = 32; //A태그 사용가능 클랜원
  public static final int LIVECHAT_USERFLAG2_CLAN = 1 << 1; //클랜원
  public static final int LIVECHAT_USERFLAG2_TOPCLAN = 1 << 2; //상위클랜원
  public static final int LIVECHAT_USERFLAG2_GAMEGOD = 1 << 4; //랭커
  public static final int LIVECHAT_USERFLAG2_TOP20 = 1 << 3;  //TOP20
  public static final int LIVECHAT_USERFLAG2_NOSUPERCHAT = 1 << 6; //nochat 표시및 선물 보낼 수 없음
  public static final int LIVECHAT_USERFLAG2_NORECVCHAT = 1 << 7; //nochat 표시
  public static final int LIVECHAT_USERFLAG2_SUB_60 = 1 << 6;
  public static final int LIVECHAT_USERFLAG2_FLASH = 1 << 8;//플래시
  public static final int LIVECHAT_USERFLAG2_LGGAME = 1 << 9;//LG 게임
  public static final int LIVECHAT_USERFLAG2_EMPLOYEE = 1 << 10;//직원
  public static final int LIVECHAT_USERFLAG2_CLEANATI = 1 << 11;//클린아티
  public static final int LIVECHAT_USERFLAG2_ADMINCHAT = 1 << 13;//운영자 채팅 사용가능
  public static final int LIVECHAT_USERFLAG2_POLICE = 1 << 12;// 경찰
  public static final int LIVECHAT_USERFLAG2_SPECIFY = 1 << 15;// 설문조사시 지정된 유저들
  public static final int LIVECHAT_USERFLAG2_PC = 1 << 14;//PC 사용자
  public static final int LIVECHAT_USERFLAG2_FOLLOW_TIER1 = 1 << 18;//팔로우 티어 1
  public static final int LIVECHAT_USERFLAG2_FOLLOW_TIER2 = 1 << 19;//팔로우 티어 2
  public static final int LIVECHAT_USERFLAG2_FOLLOW_TIER3 = 1 << 20;//팔로우 티어 3
  public static final int LIVECHAT_USERFLAG2_NEW_STUDIO = 1 << 16;
  public static final int LIVECHAT_USERFLAG2_HTML5 = 1 << 17;//html5 브라우저
  public static final int LIVECHAT_USERFLAG2_VR = 1 << 21;//가상현실
  public static final int LIVECHAT_USERFLAG2_SUB_3 = 1 << 23;
  public static final int LIVECHAT_USERFLAG2_SUB_36 = 1 << 24;
  public static final int LIVECHAT_USERFLAG2_SUB_48 = 1 << 26;
  public static final int LIVECHAT_USERFLAG2_ANDROIDTV = 1 << 22;//안드로이드TV 사용자
  public static final int LIVECHAT_USERFLAG2_HIDE_SEX = 1 << 25;//성별 숨김

  /**
   * Reads bytes[0..3] as a little-endian int: {0x04, 0x01, 0, 0} gives 4 + 256 = 260. Needs a
   * non-null array of at least four bytes.
   */
  public static int convertByteToInt(byte[] bytes) {
    int a0 = 0xff & bytes[0];
    int a1 = (0xff & bytes[1]) << 8;
    int a2 = (0xff & bytes[2]) << 16;
    int a3 = (0xff & bytes[3]) << 24;
    return a0 + a1 + a2 + a3;
  }

  /**
   * Inverse of convertByteToInt, writing the low byte first: 260 becomes {4, 1, 0, 0}. Each byte
   * cast keeps only the low eight bits, so sign extension from shifting the top byte does not
   * reach bytes[3].
   */
  public static byte[] toArray(int value) {
    byte[] bytes = new byte[4];
    bytes[0] = (byte)(0x000000ff & value);
    bytes[1] = (byte)((0x0000ff00 & value) >> 8);
    bytes[2] = (byte)((0x00ff0000 & value) >> 16);
    bytes[3] = (byte)((0xff000000 & value) >> 24);
    return bytes;
  }

  /**
   * Same layout as toArray but takes a long and keeps only its low 32 bits; 2^32 + 5 yields {5, 0,
   * 0, 0}.
   */
  public static byte[] toArrayLong(long value) {
    byte[] bytes = new byte[4];
    bytes[0] = (byte)(0x000000ff & value);
    bytes[1] = (byte)((0x0000ff00 & value) >> 8);
    bytes[2] = (byte)((0x00ff0000 & value) >> 16);
    bytes[3] = (byte)((0xff000000 & value) >> 24);
    return bytes;
  }

  /**
   * Converts through toLong, so an array that is null or not exactly four bytes reads as 0 and
   * matches only a mask of 0.
   */
  public static boolean check(byte[] flag, int matchFlag) {
    return check(toLong(flag), matchFlag);
  }

  /**
   * True only when every bit of matchFlag is set in flag: 0x24 with mask 0x04 gives 0x04 == 0x04,
   * true; a multi-bit mask needs all of its bits.
   */
  public static boolean check(int flag, int matchFlag) {
    return (flag & matchFlag) == matchFlag;
  }

  /**
   * Little-endian decode like convertByteToInt, but null or any length other than four returns 0
   * instead of reading.
   */
  public static int toInteger(byte[] bytes) {
    int value = 0;

    if (bytes != null && bytes.length == 4) {
      value = (bytes[0]&0xff) + ((bytes[1] << 8)&0xff00) + ((bytes[2] << 16)&0xff0000) + ((bytes[3] << 24)&0xff000000);
    }

    return value;
  }

  /**
   * Decodes exactly as toInteger and returns an int; check(byte[], int) relies on it.
   */
  public static int toLong(byte[] bytes) {
    int value = 0;

    if (bytes != null && bytes.length == 4) {
      value = (bytes[0]&0xff) + ((bytes[1] << 8)&0xff00) + ((bytes[2] << 16)&0xff0000) + ((bytes[3] << 24)&0xff000000);
    }

    return value;
  }

  /**
   * Always returns two 4-byte arrays: the first and second flag words. The bytes are UTF-8 decimal
   * text split on '|', so "5|12" gives {5,0,0,0} and {12,0,0,0}, and "5" alone an empty second
   * word. Segments past the second are ignored.
   */
  public static ArrayList<byte[]> flagToSplit(byte[] flag) {

    try {
      ArrayList<byte[]> flags = new ArrayList<byte[]>();

      // Null or empty input yields two zero words rather than an empty list, so callers can always
      // read index 0 and 1.
      if (flag == null || flag.length == 0) {
        flags.add(toArrayLong(0L));
        flags.add(toArrayLong(0L));
        return flags;
      }

      // Values beyond 32 bits are parsed as long and then cut to their low 32 bits by toArrayLong.
      String text = new String(flag, StandardCharsets.UTF_8);
      String[] splits = text.split("\\|");
      if (splits.length > 1) {
        flags.add(toArrayLong(Long.parseLong(splits[0])));
        flags.add(toArrayLong(Long.parseLong(splits[1])));
      } else {
        flags.add(toArrayLong(Long.parseLong(splits[0])));
        flags.add(toArrayLong(0L));
      }

      return flags;

    } catch (Exception e) {
      // Any failure lands here, such as non-numeric text or an empty first segment as in "|5". It
      // also yields two zero words, even when one segment was valid.
      ArrayList<byte[]> flags = new ArrayList<byte[]>();
      flags.add(toArrayLong(0L));
      flags.add(toArrayLong(0L));
      return flags;
    }

  }

}
