#!/usr/bin/env bash
# Run by Maven after room-compiler's -proc:only pass. Room also writes its own AppDataBase_Impl,
# but the committed one is the one compiled, so only the DAO classes are kept.
set -euo pipefail
cd target/room-out
find . -name '*Dao_Impl.java' | while read -r f; do
    mkdir -p "../generated-sources/dao/$(dirname "$f")"
    mv "$f" "../generated-sources/dao/$f"
done
find . -name '*.java' -delete
