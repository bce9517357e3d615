/*
 * Holds a person's name parts, gender and birth date, with the date split into year, month and day
 * for subclasses such as Numerology. Two reflective helpers call methods declared on the runtime
 * subclass and gather each method's name and return value into PublicMethod records.
 */
package com.meldavo.zodiac.engine;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Base {
    public enum Gender{
        MALE,
        FEMALE
    }

    String firstName;
    String secondName;
    String threeName;
    public Gender gender;
    public Date born;
    int year;
    int month;
    int day;

    Base(String firstName1, String secondName1, String threeName1, Gender gender1, Date born1) {
        firstName = firstName1;
        secondName = secondName1;
        threeName = threeName1;
        gender = gender1;
        born = born1;
        // The calendar uses the default time zone, and born1 must be non-null. Calendar.MONTH
        // counts from 0, so a May date gives month 5.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(born1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public class PublicMethod{
        public String name;
        public String value;
        public Object result;
        PublicMethod(String name1, Object result1){
            name = name1;
            this.result = result1;
        }
    }

    public ArrayList<PublicMethod> allSelfMethods(){
        ArrayList<PublicMethod> res = new ArrayList<PublicMethod>();
        // getDeclaredMethods lists only the subclass's own methods, in no fixed order. Each one is
        // invoked without arguments, and any call that throws, such as one needing parameters, is
        // skipped.
        for (Method m : this.getClass().getDeclaredMethods()){
            int mod = m.getModifiers();
            if (Modifier.isPublic(mod) || !Modifier.isStatic(mod)){
                try {
                    Object res1 = m.invoke(this);
                    res.add(new PublicMethod(m.getName(), res1 ));
                }
                catch (Exception e) {

                }
            }
        }
        return res;
    }

    public ArrayList<PublicMethod> allCompareMethods(Base first, Base second){
        ArrayList<PublicMethod> res = new ArrayList<PublicMethod>();
        for (Method m : this.getClass().getDeclaredMethods()){
            int mod = m.getModifiers();
            if (Modifier.isPublic(mod) || Modifier.isStatic(mod)){
                try {
                    // Methods whose parameters don't take two Base arguments throw here and are
                    // skipped.
                    Object res1 = m.invoke(this, first, second);
                    res.add(new PublicMethod(m.getName(), res1 ));
                }
                catch (Exception e) {
                }
            }
        }
        return res;
    }
}
