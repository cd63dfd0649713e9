/*
 * Holds one heightmap tool's images, sample picture, name, author, default count and size ranges
 * and rotation flag, set once by the constructor and read only through getters.
 */
package com.bratevia.tool;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A heightmap tool.
 */
public class Tool {

    /**
     * Kept as the list passed in; list order is the index used by getHeightmapImage.
     */
    private List<BufferedImage> toolImages;
    private Image sampleImage;
    private String name;
    private String author;
    private int minCount;
    private int maxCount;
    private int minSize;
    private int maxSize;
    private boolean allowRotate;

    public Tool(final List<BufferedImage> toolImages, final Image sampleImage,
            final String name, final String author, final int minCount,
            final int maxCount, final int minSize, final int maxSize,
            final boolean allowRotate) {
        this.toolImages = toolImages;
        this.sampleImage = sampleImage;
        this.name = name;
        this.author = author;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.allowRotate = allowRotate;
    }

    public boolean isAllowRotate() {
        return allowRotate;
    }

    public int getHeightmapImageCount() {
        return toolImages.size();
    }

    /**
     * Clamps the index into range, e.g. with 3 images index 5 returns image 2 and index -1 returns
     * image 0; an empty list would still throw, but ToolLoader only builds a Tool with at least
     * one image.
     */
    public BufferedImage getHeightmapImage(final int index) {
        return toolImages.get(Math.max(0,
                Math.min(toolImages.size() - 1, index)));
    }

    public Image getSampleImage() {
        return sampleImage;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

}
