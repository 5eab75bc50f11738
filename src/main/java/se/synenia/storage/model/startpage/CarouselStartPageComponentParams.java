package se.synenia.storage.model.startpage;

import java.util.List;

/**
 * The stored parameters of a carousel, historical or empty part.
 */
public class CarouselStartPageComponentParams {
    public List<Integer> titles;
    public String header;
}
