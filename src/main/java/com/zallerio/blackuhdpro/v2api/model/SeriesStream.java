/*
 * Immutable record of one series as eleven strings. StreamsPresenter fills it from get_series, and
 * StreamsDatabase stores it field for field.
 */
package com.zallerio.blackuhdpro.v2api.model;

/** A series as the panel lists it. */
public class SeriesStream {
    private final String num;
    private final String name;
    private final String seriesId;
    private final String cover;
    private final String plot;
    /**
     * Read from the JSON key "cast" but stored in the database column cast_list.
     */
    private final String cast;
    private final String director;
    private final String genre;
    /**
     * Filled from the JSON key "releaseDate", while the other fields use snake_case keys;
     * StreamsDatabase stores it as release_date.
     */
    private final String releaseDate;
    private final String rating;
    private final String categoryId;

    /**
     * Parameter order must match the positional calls in StreamsPresenter.loadSeriesStreams and
     * StreamsDatabase.getSeriesStreams.
     */
    public SeriesStream(String num, String name, String seriesId, String cover, String plot, String cast,
                        String director, String genre, String releaseDate, String rating, String categoryId) {
        this.num = num;
        this.name = name;
        this.seriesId = seriesId;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.rating = rating;
        this.categoryId = categoryId;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getRating() {
        return rating;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
