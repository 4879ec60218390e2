// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): the makeup effect module.
package com.faceunity.nama.module;

public interface IMakeupModule {
    void setIsMakeupFlipPoints(int isFlipPoints);
}
