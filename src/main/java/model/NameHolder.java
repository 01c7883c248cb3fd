package model;

public interface NameHolder {

    String getName();
}
