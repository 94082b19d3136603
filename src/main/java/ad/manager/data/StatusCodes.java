package ad.manager.data;

import java.util.Set;

public class StatusCodes {
    /** HTTP statuses after which a position's cached config is dropped (the position is gone or refused). */
    public static final Set<Integer> retryCodes = Set.of(403, 404, 410);
}
