package model;

public interface IdentifiedEntity {

    Long getId();

    /**
     * Both a null id and 0 count as having no id.
     */
    default boolean hasId(){
        Long id = getId();
        return id != null && id.longValue() != 0L;
    }
}
