/*
 * Derives numerology numbers from the name parts and birth date fields inherited from Base. Fixed
 * character groups map letters to values 1 to 9, the values are summed per name, and PackNum
 * reduces each sum to its digit sum. The no-argument methods combine these results and can be
 * collected by Base.allSelfMethods. PersonalYear and PersonalMonth also read the current date, so
 * their results change over time.
 */
package com.meldavo.zodiac.engine;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Numerology extends Base {

    public Numerology(String firstName, String secondName, String threeName, Gender gender, Date born) {
        super(firstName, secondName, threeName, gender, born);
    }

    /**
     * Returns the sum of input's decimal digits and repeats the summing while the result is 10 or
     * more, but only when rc is null. Any non-null rc, even true, stops after one pass. Inputs
     * below 10, negatives included, come back unchanged. Example: 2010 gives 3, and 29 gives 11
     * and then 2. A sum found in rl is returned as it is.
     */
    private int PackNum(int input, int[] rl, Boolean rc) {
        if (rc == null)
            rc = true;
        else rc = false;

        if (input < 10)
            return input;

        char[] arrayChar = String.valueOf(input).toCharArray();
        int InputTmp = 0;
        for (char numChar : arrayChar) {
            int num = Character.getNumericValue(numChar);
            InputTmp = InputTmp + num;
        }
        // число которое нельзя паковать повторно
        if (rl != null)
            for (int number : rl)
                if (number == InputTmp)
                    return InputTmp;
        if (rc && InputTmp >= 10)
            InputTmp = PackNum(InputTmp, rl, null);

        return InputTmp;
    }

    /**
     * Checks year with GregorianCalendar.isLeapYear; the instance's own date plays no part.
     */
    boolean IsLeapYear(int year) {
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        return gc.isLeapYear(year);
    }

    /**
     * For each character, adds the number of every group that contains it; digits, spaces and
     * letters in no group add nothing. A null name yields -1. Example: "Ann" scores A=1, n=5 and
     * n=5, a total of 11, which packs to 2.
     */
    int CalcNumber(String value) {
        if (value == null)
            return -1;
        char[] vArray = value.toCharArray();
        int res = 0;
        for (char c : vArray) {

            String firstGroup = "AJSajsАЙТЫайты";
            if (firstGroup.indexOf(c) > -1)
                res += 1;

            String secondGroup = "BKTbktБКУЬбкуь";
            if (secondGroup.indexOf(c) > -1)
                res += 2;

            String threeGroup = "CLUcluВЛФЭвлфэ";
            if (threeGroup.indexOf(c) > -1)
                res += 3;

            String fourGroup = "DMVdmvГМХЮгмхю";
            if (fourGroup.indexOf(c) > -1)
                res += 4;

            String fiveGroup = "ENWenwДНЦЯднця";
            if (fiveGroup.indexOf(c) > -1)
                res += 5;

            String sixGroup = "FOXfoxЕЁОЧеёоч";
            if (sixGroup.indexOf(c) > -1)
                res += 6;

            String sevenGroup = "GPYgpyЖПШжпш";
            if (sevenGroup.indexOf(c) > -1)
                res += 7;

            String eightGroup = "HQZhqzЗРЩзрщ";
            if (eightGroup.indexOf(c) > -1)
                res += 8;

            String nineGroup = "IRirИСЪисъ";
            if (nineGroup.indexOf(c) > -1)
                res += 9;
        }
        return PackNum(res, null, null);
    }

    /**
     * Uses smaller groups than CalcNumber, so letters outside them, such as n, add nothing.
     * Example: "Ann" scores only A=1 and returns 1.
     */
    int VowelsNameNumber(String value) {
        if (value == null)
            return -1;
        char[] vArray = value.toCharArray();
        int res = 0;
        for (char c : vArray) {
            String firstGroup = "AaАЙЫайы";
            if (firstGroup.indexOf(c) > -1)
                res += 1;

            String secondGroup = "Уу";
            if (secondGroup.indexOf(c) > -1)
                res += 2;

            String threeGroup = "UuЭэ";
            if (threeGroup.indexOf(c) > -1)
                res += 3;

            String fourGroup = "Юю";
            if (fourGroup.indexOf(c) > -1)
                res += 4;

            String fiveGroup = "EeЯя";
            if (fiveGroup.indexOf(c) > -1)
                res += 5;

            String sixGroup = "OoЕЁОеёо";
            if (sixGroup.indexOf(c) > -1)
                res += 6;

            String sevenGroup = "Yy";
            if (sevenGroup.indexOf(c) > -1)
                res += 7;

            String nineGroup = "IiИи";
            if (nineGroup.indexOf(c) > -1)
                res += 9;
        }
        return PackNum(res, null, null);
    }

    /**
     * A, E and O are in none of these groups. Example: "Ann" scores n=5 twice, a total of 10,
     * which packs to 1.
     */
    int VoicedNameNumber(String value) {
        if (value == null)
            return -1;
        char[] vArray = value.toCharArray();
        int res = 0;
        for (char c : vArray) {

            String firstGroup = "JSjsТт";
            if (firstGroup.indexOf(c) > -1)
                res += 1;

            String secondGroup = "BKTbktБКЬбкь";
            if (secondGroup.indexOf(c) > -1)
                res += 2;

            String threeGroup = "CLclВЛФвлф";
            if (threeGroup.indexOf(c) > -1)
                res += 3;

            String fourGroup = "DMVdmvГМХгмх";
            if (fourGroup.indexOf(c) > -1)
                res += 4;

            String fiveGroup = "NWnwДНЦднц";
            if (fiveGroup.indexOf(c) > -1)
                res += 5;

            String sixGroup = "FXfxЧч";
            if (sixGroup.indexOf(c) > -1)
                res += 6;

            String sevenGroup = "GPgpЖПШжпш";
            if (sevenGroup.indexOf(c) > -1)
                res += 7;

            String eightGroup = "HQZhqzЗРЩзрщ";
            if (eightGroup.indexOf(c) > -1)
                res += 8;

            String nineGroup = "RrСЪсъ";
            if (nineGroup.indexOf(c) > -1)
                res += 9;
        }
        return PackNum(res, null, null);
    }

    // 1. Число имени <N>
    int NameNumber() {
        return CalcNumber(firstName);
    }

    // 2. Полное число <F>
    public int FullNameNumber() {
        // Packs the sum of the three name values. A null part adds -1. Example: 2+5+7=14, which
        // packs to 5.
        return PackNum(CalcNumber(firstName) + CalcNumber(secondName) + CalcNumber(threeName), null, null);
    }

    // 3. Число даты рождения
    public int BornNumber() {
        // Example: a birth date of 15 May 1990 gives 1990+5+15=2010, which packs to 3.
        return PackNum(year + month + day, null, null);
    }

    // 4. Таинственное чётное или нечётное 0   1
    public int BornTypeNumber() {
        // An odd BornNumber gives 1 and an even one gives 0; for the 1990 example, 3 % 2 = 1.
        return BornNumber() % 2;
    }

    //5. Число Жизни (суть судьбы) <D>
    public int DayNumber() {
        // The inner PackNum repeats BornNumber's formula, so the date counts twice: for the 1990
        // date and the name "Ann", 3+3+2=8.
        return PackNum(PackNum(year + month + day, null, null) + BornNumber() + NameNumber(), null, null);
    }

    // 6. Число Сердца/души: <H>
    public int HeartNumber() {
        // Packs the sum of the VowelsNameNumber scores of the three name parts.
        return PackNum(VowelsNameNumber(firstName) + VowelsNameNumber(secondName) + VowelsNameNumber(threeName), null, null);
    }

    //7. Число Внешности/представительности: <E>
    public int LookNumber() {
        // Packs the sum of the VoicedNameNumber scores of the three name parts.
        return PackNum(VoicedNameNumber(firstName) + VoicedNameNumber(secondName) + VoicedNameNumber(threeName), null, null);
    }

    //8.Число Подсознания: <R>
    public int RealNumber() {
        // With a full-name number of 5 and a birth number of 3, the result is 8.
        return PackNum(FullNameNumber() + BornNumber(), null, null);
    }

    //11. Пронумерованный год: <YD>
    public int PersonalYear() {
        // The current year replaces the birth year, so the result changes each calendar year.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        return PackNum(day + month + curYear, null, null);
    }

    // 12. Пронумерованный месяц: <MD>
    public int PersonalMonth() {
        // This local month is the current month from 1 to 12 and hides the inherited birth month;
        // PersonalYear already adds the birth day and month.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return PackNum(PersonalYear() + month, null, null);
    }
}
