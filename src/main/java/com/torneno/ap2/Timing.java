/*
 * Collects named stopwatches per request and writes their elapsed times as one comma-separated
 * line to the "performance" logger. getInstance keeps a map of Timing objects in a request
 * attribute, creating each on first use and adding its name to the static _keys set. print then
 * emits one column per name ever registered, in sorted order, preceded by a header row the first
 * time print runs.
 */
package com.torneno.ap2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class Timing {
    
    private static final Logger LOG = Logger.getLogger("performance");
    
    private static boolean _header = false;
    
    /**
     * Shared by all requests and threads, and holds every name ever used. print leaves the column
     * empty for any of these names not timed in the current request.
     */
    private static TreeSet _keys = new TreeSet();

    public static Timing getInstance(HttpServletRequest request,
            String name) {
        Map timings = (Map) request.getAttribute(Timing.class.getName());
        if (timings == null) {
            timings = new HashMap();
            request.setAttribute(Timing.class.getName(), timings);
        }
        Timing timing = (Timing) timings.get(name);
        if (timing == null) {
            timing = new Timing();
            timings.put(name, timing);
            synchronized (_keys) {
                _keys.add(name);
            }
        }
        return timing;
    }

    private double _start = System.currentTimeMillis();

    private double _end;

    private Timing() {
    }

    public void start() {
        _start = System.currentTimeMillis();
    }

    public void stop() {
        _end = System.currentTimeMillis();
    }
    
    /**
     * Milliseconds between the last start (or creation) and stop; call stop first, since _end
     * stays 0 until then.
     */
    public double getElapsed() {
        return _end - _start;
    }
    
    public static void print(HttpServletRequest request) {
        Map timings = (Map) request.getAttribute(Timing.class.getName());
        TreeSet keys;
        synchronized (_keys) {
            keys = new TreeSet(_keys);
        }
        Iterator i = keys.iterator();
        StringBuilder sb = new StringBuilder();
        if (!_header) {
            _header = true;
            while (i.hasNext()) {
                sb.append(i.next());
                if (i.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("\n");
            i = keys.iterator();
        }
        while (i.hasNext()) {
            // With keys {a, b, c} where this request timed only a (12 ms) and c (7 ms), the line
            // is "12.0,,7.0"; b stays empty so the columns line up with the header.
            Timing t = (Timing) timings.get(i.next());
            if (t != null) {
                sb.append(t.getElapsed());
            }
            if (i.hasNext()) {
                sb.append(","); 
            }
        }
        LOG.error(sb.toString());
    }
}
