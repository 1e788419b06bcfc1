package app.repository;

import java.util.List;
import java.util.UUID;

/** Обеспечивает доступ к режимам приёма лекарств **/
public interface RegimenRepository<T> {
    /**
     * Items are found by UUID; update and delete receive the whole item.
     */
    T getByUuid(UUID uuid);
    List<T> getAll();
    void insert(T item);
    void update(T item);
    void delete(T item);
}
