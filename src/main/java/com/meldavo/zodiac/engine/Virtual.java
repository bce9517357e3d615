/*
 * Classifies a person by an eastern sign index (birth year modulo 12) and a western sign index (a
 * month/day range), both taken from the inherited year, month, day and gender, and maps these
 * indices through fixed lookup tables to further codes. Instance methods return codes for one
 * person, and the static methods compare two Base objects. Every table is rebuilt on each call,
 * and no state is kept between calls. An index outside a table is caught and turned into 0, null
 * or -1, depending on the method. Three of the static comparisons cast their arguments to Virtual.
 */
package com.meldavo.zodiac.engine;

import java.util.Calendar;
import java.util.Date;

/**
 * Declares no fields of its own, so every result is recomputed from the inherited fields each time
 * a method is called.
 */
public class Virtual extends Base {


    public Virtual(String firstName, String secondName, String threeName, Gender gender, Date born) {
        super(firstName,secondName,threeName,gender,born);
    }

    public int ZodiakWest() {
        // Can be -1 when the month is outside 1..12; each lookup that uses it catches the bad
        // index.
        return ZodiakWestST(month, day);
    }


    public static int ZodiakAzianST(int r) {
        // The zero check returns the same value the modulo would give. A negative year gives a
        // negative remainder, which no table accepts; for example, 2024 gives 2024 % 12 = 8.
        if(r==0)return 0;
        return r % 12;

    }
    public int ZodiakAzian(){
        return ZodiakAzianST(year);
    }

    public int ZodiakIdeology(){
        // Groups the eastern index by its value modulo 4: {0,4,8} gives 0, {3,7,11} gives 1,
        // {2,6,10} gives 2 and {1,5,9} gives 3. Any other value, from a negative year, gives -1.
        switch(ZodiakAzian())
        {
            case 0: return 0;
            case 4: return 0;
            case 8: return 0;
            case 1: return 3;
            case 5: return 3;
            case 9: return 3;
            case 2: return 2;
            case 6: return 2;
            case 10: return 2;
            case 3: return 1;
            case 7: return 1;
            case 11: return 1;
        default:{
            return -1;
        }
        }
    }
    public int ZodiakIdeologyReal(){
        // For females the same four groups are shifted by one: {0,4,8} gives 1 and {3,7,11} gives
        // 0. A gender other than MALE or FEMALE gives -1.
        switch(gender)
        {
            case MALE: return ZodiakIdeology();
            case FEMALE:
                switch (ZodiakAzian()) {
                    case 0:
                        return 1;
                    case 4:
                        return 1;
                    case 8:
                        return 1;
                    case 1:
                        return 2;
                    case 5:
                        return 2;
                    case 9:
                        return 2;
                    case 2:
                        return 3;
                    case 6:
                        return 3;
                    case 10:
                        return 3;
                    case 3:
                        return 0;
                    case 7:
                        return 0;
                    case 11:
                        return 0;
                    default: {
                        return -1;
                    }
                }
            default: return -1;
        }
    }
        public int ZodiakLoveType(){
        // The inner defaults only break, so an out-of-range index for a male falls into the FEMALE
        // case. The same value fails again there and reaches the outer default, so it returns -1.
        switch(gender) {
            case MALE:
                switch (ZodiakAzian()) {
                    case 0:
                        return 0;
                    case 4:
                        return 0;
                    case 8:
                        return 0;
                    case 1:
                        return 3;
                    case 5:
                        return 3;
                    case 9:
                        return 3;
                    case 2:
                        return 2;
                    case 6:
                        return 2;
                    case 10:
                        return 2;
                    case 3:
                        return 1;
                    case 7:
                        return 1;
                    case 11:
                        return 1;
                    default: {
                        break;
                    }
                }

            case FEMALE:{
                switch (ZodiakAzian()) {
                case 0:
                return 1;
                case 4:
                return 1;
                case 8:
                return 1;
                case 1:
                    return 2;
                case 5:
                    return 2;
                case 9:
                    return 2;
                case 2:
                    return 3;
                case 6:
                    return 3;
                case 10:
                    return 3;
                case 3:
                    return 1;
                case 7:
                    return 1;
                case 11:
                    return 1;
                default: {
                    break;
                }
            }
            }
            default: return -1;
        }
    }

    public int ZodiakVirtual(){
        // Combines both of this person's sign indices into one code from 0 to 6.
        return ZodiakVirtualST(ZodiakAzian(),ZodiakWest());
    }
    private static int ZodiakVirtualST(int wostok, int zapad){ //  ZODIAK VIRTUELLE
        // Rows are the eastern index and columns the western index; for example, eastern 8 with
        // western 0 reads row 8, column 0 and gives 4.
        int[][] x1 =
                new int[][]
                                  //0,1,2,3,4,5,6,7,8,9,0,1
                        {{1, 5, 3, 5, 4, 1, 2, 6, 0, 6, 2, 3},
                        {3, 4, 5, 1, 5, 4, 3, 2, 6, 0, 1, 2},
                        {2, 1, 4, 5, 3, 5, 4, 3, 2, 1, 0, 6},
                        {6, 2, 3, 4, 1, 3, 1, 4, 3, 2, 6, 0},
                        {0, 6, 2, 3, 4, 5, 1, 5, 1, 3, 2, 6},
                        {6, 0, 1, 2, 3, 4, 5, 3, 5, 4, 1, 2},
                        {2, 1, 0, 6, 2, 3, 4, 1, 3, 5, 4, 3},
                        {3, 2, 6, 0, 1, 2, 3, 4, 5, 1, 5, 4},
                        {4, 3, 2, 1, 0, 6, 2, 3, 4, 5, 3, 1},
                        {5, 4, 3, 2, 6, 0, 6, 1, 1, 4, 5, 3},
                        {1, 5, 4, 3, 2, 6, 0, 6, 2, 3, 4, 1},
                        {5, 3, 1, 4, 3, 1, 6, 0, 6, 2, 3, 4},
                };
        // Catches a western index of -1 or a negative eastern index; the resulting 0 is also a
        // real table value.
        try {
            return x1[wostok][zapad];
        }
        catch(Exception e){ return 0;}

    }
    private static int getFromMap(int index,int[] gr){
        // A bad index returns 0, which cannot be told apart from a table entry that really is 0.
        try {  return gr[index];}
        catch(Exception e){ return 0;}}
    private static int[] getFromMapD(int index,int[][] gr){
        // A bad index returns null; contains below treats null as an empty list.
        try {  return gr[index];}
        catch(Exception e){ return null;}}
    public int AzianServant(){
        return  AzianServantST(ZodiakAzian());
    }
    private static int AzianServantST(int wostok) {
        // Example: eastern index 8 gives entry 8 of this array, which is 7; AzianOwner gives 3 for
        // the same index.
        return getFromMap(wostok, new int[]{4,2,5,8,10,6,11,1,7,0,3,9});
    }

    public int AzianOwner(){
        return  AzianOwnerST(ZodiakAzian());
    }
    private static int AzianOwnerST(int wostok){
        return getFromMap(wostok,new int[]{9,7,1,10,0,2,5,8,3,11,4,6}); }

    public int WestServant(){
        // Example: western index 0 gives 6 here and 8 in WestOwner; an invalid date gives 0.
        return getFromMap(ZodiakWest(),new int[]{6,2,7,9,3,8,11,5,0,10,1,4});
    }
    public int WestOwner(){
        return getFromMap(ZodiakWest(),new int[]{8,10,1,4,11,7,0,2,5,3,9,6});
    }
    public int[] Clone(){
        // Each row begins with the index itself, so the same eastern sign always counts as a
        // Clone. The table is built anew on each call, so a caller can change the returned row
        // without affecting later calls.
        return getFromMapD(ZodiakAzian(),new int[][]
                {{0,8,10},
                        {1,11,3},
                        {2,6,4},
                        {3,11,1},
                        {4,6,2},
                        {5,7,9},
                        {6,2,4},
                        {7,9,5},
                        {8,0,10},
                        {9,5,7},
                        {10,0,8},
                        {11,3,1}}
        );
    }
    public int[] Sorat(){
        // Rows have different lengths; index 4 has a single member.
        return getFromMapD(ZodiakAzian(),new int[][]
                {{6,2},
                        {9,5},
                        {0,8,10},
                        {9,5,7},
                        {8},
                        {1,11,3},
                        {10,0,8},
                        {11,3},
                        {6,2,4},
                        {1,3},
                        {6,2},
                        {7,5}
        });
    }
    public int[] Worker(){
        return getFromMapD(ZodiakAzian(),new int[][]
                {
                        {11,7,3},
                        {8,4,0},
                        {9},
                        {6,2},
                        {11,7,3},
                        {4,0,8},
                        {1,9},
                        {10,6,2},
                        {11},
                        {4,8},
                        {1,5,9},
                        {10,2}
                });
    }
    public int[] Sovet(){
        return getFromMapD(ZodiakAzian(),new int[][]
                { {1,5},
                        {10,6},
                        {11,7,3},
                        {0,4},
                        {1,9,5},
                        {10},
                        {7,3},
                        {4,0},
                        {1,9,5},
                        {10,2,6},
                        {11,7},
                        {0,4,8}
                });
    }

    // number of steps along the western zodiac circle from the first sign to the second
    public static int WestCompare(Base first,Base second){
        // Both dates must map to a sign. If giveZW is -1 it never equals the counter, so the loop
        // does not return.
        int ourZW=ZodiakWestST(first.month,first.day);
        int giveZW=ZodiakWestST(second.month,second.day);
        int out=0;
        // The counter wraps from 12 back to 0. Example: from 10 to 2 the counter steps 11, 12→0,
        // 1, 2, and the method returns 4.
        while(true) {
            if(ourZW>=12)ourZW=0;
            if(ourZW==giveZW)return out;
            out=out+1;ourZW=ourZW+1;
        }
    }

    public static int MarryCompare(Base base1,Base base2){
        int [][] gr=
                new int[][]
                {{3,2,1,0,4,2,1,0,3,4,1,0},
                        {2,3,4,1,2,3,0,4,2,3,0,1},
                        {1,4,3,2,1,4,3,2,1,0,3,2},
                        {0,1,2,3,0,1,2,3,4,1,4,3},
                        {4,2,1,0,3,2,1,0,3,2,4,0},
                        {2,3,4,1,2,3,4,1,2,3,0,1},
                        {1,0,3,2,1,4,3,2,1,0,3,4},
                        {0,4,2,3,0,1,2,3,4,1,2,3},
                        {3,2,1,4,3,2,1,4,3,2,1,0},
                        {4,3,0,1,2,3,0,1,2,3,0,4},
                        {1,0,3,4,4,0,3,2,1,0,3,2},
                        {0,1,2,3,0,1,4,3,0,4,2,3}
                };
        try {
            // Example: years 2024 and 2021 give indices 8 and 5, and row 8, column 5 holds 2.
            int y = ZodiakAzianST(base1.year);
            int y2= ZodiakAzianST(base2.year);
            return gr[y][y2];
        }
        catch(Exception e){
            return 0;
        }
    }


    // rows: eastern sign of the man, columns: eastern sign of the woman
    public static int MarryCompareExt(Base base1,Base base2){
        int [][] grr=
                new int[][]
                //0 1   2   3  4  5   6   7   8   9  10 11
                {{1, 13 ,9 ,5, 0 ,13 ,9 ,5 ,0, 13, 9, 5},
                        {14, 2, 6 ,10 ,14 ,0 ,6, 10 ,14 ,0 ,6 ,10},
                        {8, 4, 0, 12, 8, 4, 0, 12, 8, 4, 0, 12},
                        {7,11,15,3, 7, 11,15, 0,7,11,15, 0},
                        {0, 13 ,9 ,5, 1 ,13 ,9 ,5, 0, 13, 9, 5},
                        {14, 0, 6,10 , 14 ,2, 6, 10, 14 , 0 ,6 ,10},
                        {8, 4, 0, 12, 8, 4, 0, 12, 8, 4, 0, 12},
                        {7, 11 ,15, 0 , 7, 11 ,15, 3, 7, 11, 15, 0},
                        {0, 13, 9, 5, 0, 13, 9, 5 ,1 , 13, 9, 5},
                        {14, 0, 6,10 , 14 ,0, 6, 10 , 14 ,2 ,6 ,10 },
                        {8, 4, 0, 12, 8, 4, 0, 12, 8, 4, 0, 12},
                        {7, 11 ,15, 0 , 7, 11 ,15, 0, 7, 11, 15, 3}
                };
        // The -1 sentinels remain when both people have the same gender, because the second
        // overwrites the first. The lookup then throws, and the method returns 0.
        int x1=-1,x2=-1;
        switch(base1.gender)
        {
            case MALE: x1= ZodiakAzianST(base1.year);
                break;
            // Falling through to default only breaks, so the FEMALE case behaves the same as a
            // case ending in break.
            case FEMALE:
                x2= ZodiakAzianST(base1.year);
            default: break;
        }
        switch(base2.gender)
        {
            case MALE: x1 = ZodiakAzianST(base2.year);
                break;
            case FEMALE:
                x2 = ZodiakAzianST(base2.year);
            default: break;
        }
        try {
            // Argument order does not matter, because gender picks the row and column. Example: a
            // man born in 2024 (8) and a woman born in 2021 (5) give row 8, column 5, which is 13.
            return grr[x1][x2];
        }
        catch(Exception e){
            return 0;
        }
    }

    public static int MarryCompareRecommend(Base base1,Base base2){
        // The seven rows cover the codes 0..6 of ZodiakVirtualST, but there are only five columns.
        // A second person whose code is 5 or 6 therefore goes out of bounds and gets 0, so the
        // result is always 0 or 1.
        int [][] gr=
                new int[][]{{1,0,0,0,0},
                            {1,1,1,1,1},
                            {0,1,0,0,0},
                            {1,1,1,0,1},
                            {0,0,0,1,0},
                            {1,0,1,0,0},
                            {1,0,1,0,0}};
        try {

            // The casts are inside the try, so an argument that is not a Virtual gives 0 instead
            // of an exception.
            int x = ZodiakVirtualST(((Virtual) base1).ZodiakAzian(), ((Virtual) base1).ZodiakWest());
            int y = ZodiakVirtualST(((Virtual) base2).ZodiakAzian(), ((Virtual) base2).ZodiakWest());


            return gr[x][y];
        }
        catch(Exception e){
            return 0;
        }
    }
    public static int WorkCompare(Base base1,Base base2){
        int ourAZ=ZodiakAzianST(base2.year);
        // This cast is outside any try, so a base1 that is not a Virtual throws ClassCastException
        // to the caller.
        Virtual virtual=(Virtual)base1;
        int[] type1=virtual.Clone();
        int[] type2=virtual.Sorat();
        int[] type3=virtual.Worker();
        int[] type4=virtual.Sovet();
        int own=virtual.AzianOwner();
        int servant=virtual.AzianServant();

        // Checks run in priority order: owner, servant, then the four lists. Example: for base1
        // index 8 the owner is 3 and the servant is 7, so base2 index 3 gives 4 and index 7 gives
        // 5.
        if(own==ourAZ)return 4;
        if(servant==ourAZ)return 5;

        if(contains(type1,ourAZ))return 0;
        if(contains(type2,ourAZ))return 1;
        if(contains(type3,ourAZ))return 2;
        if(contains(type4,ourAZ))return 3;

        // No match also returns 0, the same value as a Clone match.
        return 0;

    }
    private static boolean contains(int[] values,int value){
        if(values==null)return false;
        for(int v:values){
            if(v==value)return true;
        }
        return false;
    }
    public int VectorRingEx()
{
        int[][] vrngEx=
                new int[][]
                      {
                              {4, 5, 6, 7, 2, 5, 6, 7, 8, 0, 1, 3},
                              {7, 4, 2, 6, 7, 1, 5, 0, 3, 8, 5, 6},
                              {6, 0, 4, 5, 6, 2, 1, 3, 6, 7, 8, 5},
                              {5, 6, 7, 4, 3, 6, 7, 1, 2, 6, 0, 8},
                              {0, 5, 6, 1, 4, 5, 6, 7, 8, 3, 2, 7},
                              {7, 3, 0, 6, 7, 4, 2, 6, 7, 8, 5, 1},
                              {6, 7, 3, 5, 6, 0, 4, 5, 6, 1, 8, 2},
                              {5, 2, 1, 3, 5, 6, 7, 4, 0, 6, 7, 8},
                              {8, 1, 6, 0, 8, 5, 6, 2, 4, 5, 3, 7},
                              {2, 8, 5, 6, 1, 8, 3, 6, 7, 4, 5, 0},
                              {3, 7, 8, 2, 0, 7, 8, 5, 1, 7, 4, 5},
                              {1, 6, 7, 8, 5, 3, 0, 8, 5, 2, 7, 4}
                       };


        try {
            int ownAzian = ZodiakAzian();
            // Reads the current year from a default Calendar, so the result for the same person
            // changes with the year in which it is called.
            int yearAzian = ZodiakAzianST(Calendar.getInstance().get(Calendar.YEAR));
            // Every diagonal entry is 4, so a person whose eastern sign equals the current year's
            // sign always gets 4.
            return vrngEx[ownAzian][yearAzian];
        }
        catch(Exception e){ return 0;}

    }


    // 0 Овен, 1 Телец, 2 Близнецы, 3 Рак, 4 Лев, 5 Дева,
    // 6 Весы, 7 Скорпион, 8 Стрелец, 9 Козерог, 10 Водолей, 11 Рыбы; -1 for an invalid date
    private static  int ZodiakWestST(int month,int day) {
        // Months are expected to be 1-based, and days are never range-checked: any day in months
        // 1..12 lands in some sign (month 2, day 31 gives 11). Only a month outside 1..12 reaches
        // -1.
        if((month==3 && day>=21) || (month==4 && day<=20) ) return 0;
        if((month==4 && day>=21) || (month==5 && day<=20) ) return 1;
        if((month==5 && day>=21) || (month==6 && day<=21) ) return 2;
        if((month==6 && day>=22) || (month==7 && day<=22) ) return 3;
        if((month==7 && day>=23) || (month==8 && day<=23) ) return 4;
        if((month==8 && day>=24) || (month==9 && day<=23) ) return 5;
        if((month==9 && day>=24) || (month==10 && day<=23) ) return 6;
        if((month==10 && day>=24) || (month==11 && day<=22) ) return 7;
        if((month==11 && day>=23) || (month==12 && day<=21) ) return 8;
        if((month==12 && day>=22) || (month==1 && day<=20) ) return 9;
        if((month==1 && day>=21) || (month==2 && day<=19) ) return 10;
        if((month==2 && day>=20) || (month==3 && day<=20) ) return 11;
        return -1;
    }

}
