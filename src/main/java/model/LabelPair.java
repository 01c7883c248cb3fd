package model;

public interface LabelPair {
    String getFirst();
    String getSecond();
}
