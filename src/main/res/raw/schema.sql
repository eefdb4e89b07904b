CREATE TABLE lessons (idx INTEGER, type TEXT, level INTEGER, position INTEGER, exerciseId INTEGER, lessonId INTEGER, checked INTEGER, PRIMARY KEY (idx, type));
CREATE TABLE words (level INTEGER, listId INTEGER, word TEXT, translation TEXT);
CREATE TABLE levels (userId INTEGER, level INTEGER, PRIMARY KEY (userId, level));
