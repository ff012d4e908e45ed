package dm.it.meteowidget;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

public class WeatherUtils {

    /**
     * sunrise and sunset are epoch seconds; the current time is in milliseconds, hence the factors
     * of 1000. At or outside those bounds the id is multiplied by 10, so 801 becomes 8010, the
     * night id getIcon expects.
     */
    public static int openWeatherIdDN(int weatherId, long sunrise, long sunset) {
        Time time = new Time();
        time.setToNow();
        long currentTime = time.toMillis(false);
        if (currentTime <= sunrise * 1000 || currentTime >= sunset * 1000) {
            weatherId *= 10;
        }
        return weatherId;


    }

    /**
     * Strings shorter than 3 characters are parsed as numbers: "7" or "07" gives 7, and a
     * non-numeric short string throws NumberFormatException. Longer strings must exactly match a
     * case-sensitive English abbreviation: "Jan" gives 1, while "jan" or "January" gives indexOf
     * -1 + 1 = 0.
     */
    public static int getNumeroMese(String month) {

        LinkedList<String> listaMesi = new LinkedList<String>();

        listaMesi.add("Jan");
        listaMesi.add("Feb");
        listaMesi.add("Mar");
        listaMesi.add("Apr");
        listaMesi.add("May");
        listaMesi.add("Jun");
        listaMesi.add("Jul");
        listaMesi.add("Aug");
        listaMesi.add("Sep");
        listaMesi.add("Oct");
        listaMesi.add("Nov");
        listaMesi.add("Dec");

        if (month.length() < 3) {
            return Integer.parseInt(month);
        } else {
            return listaMesi.indexOf(month) + 1;
        }

    }

    /**
     * Takes epoch seconds and returns a Date truncated to the whole minute. Formatting and parsing
     * use the same zone, so timestamp 90 (00:01:30) comes back as 60 seconds. If parsing fails,
     * the current time is returned instead.
     */
    public static Date getDate(long timestamp) {

        TimeZone tz = Calendar.getInstance().getTimeZone();

        SimpleDateFormat date_format = new SimpleDateFormat("dd MM yyyy HH:mm");
        date_format.setTimeZone(tz);
        String localTime = date_format.format(new Date(timestamp * 1000));

        Date ritorno = new Date();

        try {
            ritorno = date_format.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ritorno;

    }

    /**
     * Converts the "ww" provider's weather codes into the condition ids that getIcon understands,
     * for example 113 to 800 and 266 to 531. Unknown codes give 0, which getIcon shows as
     * mynoicon.
     */
    public static int converCodeWW(int weatherCode) {
        // Every path through the switch overwrites this value, including default.
        int ritorno=511;
        switch (weatherCode) {
            case 113:
                ritorno = 800;
                break; /* Clear/Sunny */
            case 116:
                ritorno = 801;
                break; /* Partly Cloudy */
            case 119:
                ritorno = 802;
                break; /* Cloudy */
            case 122:
                ritorno = 804;
                break; /* Overcast */
            case 143:
                ritorno = 701;
                break; /* Mist */
            case 176:
                ritorno = 511;
                break; /* Patchy rain possible */
            case 179:
                ritorno = 601;
                break; /* Patchy snow possible */
            case 182:
                ritorno = 611;
                break; /* Patchy sleet possible */
            case 185:
                ritorno = 511;
                break; /* Patchy freezing drizzle possible */
            case 200:
                ritorno = 201;
                break; /* Thundery outbreaks possible */
            case 227:
                ritorno = 622;
                break; /* Blowing snow */
            case 230:
                ritorno = 622;
                break; /* Blizzard */
            case 248:
                ritorno = 741;
                break; /* Fog */
            case 260:
                ritorno = 741;
                break; /* Freezing fog */
            case 263:
                ritorno = 1000;
                break; /* Patchy light drizzle */
            case 266:
                ritorno = 531;
                break; /* Light drizzle */
            case 281:
                ritorno = 301;
                break; /* Freezing drizzle */
            case 284:
                ritorno = 312;
                break; /* Heavy freezing drizzle */
            case 293:
                ritorno = 1000;
                break; /* Patchy light rain */
            case 296:
                ritorno = 500;
                break; /* Light rain */
            case 299:
                ritorno = 1000;
                break; /* Moderate rain at times */
            case 302:
                ritorno = 501;
                break; /* Moderate rain */
            case 305:
                ritorno = 503;
                break; /* Heavy rain at times */
            case 308:
                ritorno = 503;
                break; /* Heavy rain */
            case 311:
                ritorno = 511;
                break; /* Light freezing rain */
            case 314:
                ritorno = 511;
                break; /* Moderate or Heavy freezing rain */
            case 317:
                ritorno = 906;
                break; /* Light sleet */
            case 320:
                ritorno = 906;
                break; /* Moderate or heavy sleet */
            case 323:
                ritorno = 600;
                break; /* Patchy light snow */
            case 326:
                ritorno = 600;
                break; /* Light snow */
            case 329:
                ritorno = 601;
                break; /* Patchy moderate snow */
            case 332:
                ritorno = 601;
                break; /* Moderate snow */
            case 335:
                ritorno = 602;
                break; /* Patchy heavy snow */
            case 338:
                ritorno = 602;
                break; /* Heavy snow */
            case 350:
                ritorno = 611;
                break; /* Ice pellets */
            case 353:
                ritorno = 520;
                break; /* Light rain shower */
            case 356:
                ritorno = 522;
                break; /* Moderate or heavy rain shower */
            case 359:
                ritorno = 531;
                break; /* Torrential rain shower */
            case 362:
                ritorno = 611;
                break; /* Light sleet showers */
            case 365:
                ritorno = 612;
                break; /* Moderate or heavy sleet showers */
            case 368:
                ritorno = 620;
                break; /* Light snow showers */
            case 371:
                ritorno = 622;
                break; /* Moderate or heavy snow showers */
            case 374:
                ritorno = 611;
                break; /* Light showers of ice pellets */
            case 377:
                ritorno = 612;
                break; /* Moderate or heavy showers of ice pellets */
            case 386:
                ritorno = 200;
                break; /* Patchy light rain with thunder */
            case 389:
                ritorno = 202;
                break; /* Moderate or heavy rain with thunder */
            case 392:
                ritorno = 615;
                break; /* Patchy light snow with thunder */
            case 395:
                ritorno = 616;
                break; /* Moderate or heavy snow with thunder */
            default:
                ritorno = 0;
                break;
        }
        return ritorno;
    }

}
