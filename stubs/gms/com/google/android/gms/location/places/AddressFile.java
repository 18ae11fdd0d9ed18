// Part of the Places stand-in: the places it knows, read from the class path resource
// /addresses.tsv (id, route, street_number, locality, region, lat, lng; tab separated, UTF-8).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the address file once.
 */
final class AddressFile {
    private static List<Place> places;

    private AddressFile() {
    }

    /**
     * The places of the file, or null when the file is missing or unreadable.
     */
    static synchronized List<Place> places() {
        if (places != null) return places;
        InputStream in = AddressFile.class.getResourceAsStream("/addresses.tsv");
        if (in == null) return null;
        List<Place> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length < 7) continue;
                list.add(new Place(f[0], f[1] + ", " + f[2], f[3] + ", " + f[4],
                        new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]))));
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        places = list;
        return places;
    }
}
