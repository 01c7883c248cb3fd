package app.di3;

import java.util.List;

public interface ListPair {
    List getFirst();
    List getSecond();
}
