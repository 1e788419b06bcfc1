/*
 * Holds one medication regimen as plain mutable fields, identified by a UUID that the no-argument
 * constructor generates at random; toString gives only the title.
 */
package app.model;

import java.util.Map;
import java.util.UUID;

/** Режим приёма лекарств **/
public class Regimen {
    public String title;
    public String duration;
    public String date;
    public String dose;
    public String[] takes;
    public UUID uuid;
    public boolean active = true;

    public Map<Integer, Boolean> weekdays;

    public Regimen(UUID uuid) {
        this.uuid = uuid;
    }

    public Regimen() {
        this(UUID.randomUUID());
    }

    @Override
    public String toString() {
        return title;
    }
}
